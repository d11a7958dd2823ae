/*
 * Checks GIF items only, reading just the image bounds from the content stream without decoding
 * pixels, and rejects an item that is too small or too large with a dialog message.
 */
package com.talrolia.invoices.filter

import android.content.Context
import android.graphics.BitmapFactory
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.IncapableCause
import com.zhihu.matisse.internal.entity.Item

/**
 * GIF 过滤：宽或高小于最小像素，或文件大于 maxSize 字节时不可选
 */
class GifSizeFilter(private val minWidth: Int, private val minHeight: Int, private val maxSize: Int) : Filter() {

    override fun constraintTypes(): Set<MimeType> {
        return setOf(MimeType.GIF)
    }

    override fun filter(context: Context, item: Item): IncapableCause? {
        if (!item.isGif()) {
            return null
        }
        // With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and returns
        // no bitmap.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(item.uri)?.use {
            BitmapFactory.decodeStream(it, null, options)
        }
        if (options.outWidth < minWidth || options.outHeight < minHeight || item.size > maxSize) {
            // Dividing by K twice turns bytes into whole megabytes and drops any remainder; with K
            // at 1024, a limit of 5242880 shows as 5M.
            return IncapableCause(IncapableCause.DIALOG,
                "GIF 图片的宽高须不小于 ${minWidth}x${minHeight} 像素，大小不超过 ${maxSize / (Filter.K * Filter.K)}M")
        }
        return null
    }
}
