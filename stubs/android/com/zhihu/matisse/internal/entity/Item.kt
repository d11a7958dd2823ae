// Stand-in for Matisse (com.zhihu.matisse.internal.entity.Item): one picked media item as a filter sees it.
package com.zhihu.matisse.internal.entity

import android.net.Uri

class Item(val uri: Uri, val mimeType: String, val size: Long) {
    fun isGif(): Boolean = mimeType == "image/gif"
}
