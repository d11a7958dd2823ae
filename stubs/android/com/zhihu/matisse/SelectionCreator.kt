// Stand-in for Matisse (com.zhihu.matisse.SelectionCreator): the fluent options; forResult starts the system
// image picker. The filters, engine and display options are kept but not applied by the system picker.
package com.zhihu.matisse

import android.content.Intent
import com.zhihu.matisse.engine.ImageEngine
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy

class SelectionCreator internal constructor(
    private val matisse: Matisse,
    private val mimeTypes: Set<MimeType>,
    private val mediaTypeExclusive: Boolean
) {
    private var countable = false
    private var capture = false
    private var captureStrategy: CaptureStrategy? = null
    private var maxSelectable = 1
    private val filters = ArrayList<Filter>()
    private var gridExpectedSize = 0
    private var orientation = 0
    private var thumbnailScale = 0.5f
    private var imageEngine: ImageEngine? = null
    private var originalEnable = false
    private var maxOriginalSize = 0

    fun countable(countable: Boolean) = apply { this.countable = countable }

    fun capture(enable: Boolean) = apply { capture = enable }

    fun captureStrategy(captureStrategy: CaptureStrategy) = apply { this.captureStrategy = captureStrategy }

    /**
     * Any value is kept here, unlike Matisse, which throws IllegalArgumentException for a count
     * below one.
     */
    fun maxSelectable(maxSelectable: Int) = apply { this.maxSelectable = maxSelectable }

    fun addFilter(filter: Filter) = apply { filters.add(filter) }

    fun gridExpectedSize(size: Int) = apply { gridExpectedSize = size }

    fun restrictOrientation(orientation: Int) = apply { this.orientation = orientation }

    fun thumbnailScale(scale: Float) = apply { thumbnailScale = scale }

    fun imageEngine(imageEngine: ImageEngine) = apply { this.imageEngine = imageEngine }

    fun originalEnable(enable: Boolean) = apply { originalEnable = enable }

    fun maxOriginalSize(size: Int) = apply { maxOriginalSize = size }

    fun forResult(requestCode: Int) {
        Matisse.maxSelectable = maxSelectable
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
        // The system picker gets only a yes/no flag for multiple choice, so it does not cap the
        // picked count at maxSelectable.
        if (maxSelectable > 1) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        matisse.activity.startActivityForResult(intent, requestCode)
    }
}
