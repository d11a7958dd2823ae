// Stand-in for Matisse (com.zhihu.matisse.filter.Filter): the base of a selection filter, with its size constants.
package com.zhihu.matisse.filter

import android.content.Context
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.IncapableCause
import com.zhihu.matisse.internal.entity.Item

abstract class Filter {
    protected abstract fun constraintTypes(): Set<MimeType>

    abstract fun filter(context: Context, item: Item): IncapableCause?

    companion object {
        const val MIN = 0
        const val MAX = Int.MAX_VALUE
        const val K = 1024
    }
}
