// Plain stand-in for Umeng share (com.umeng.socialize.media.UMImage): an image to share, given by its URL.
package com.umeng.socialize.media

import android.content.Context

class UMImage(context: Context, val url: String)
