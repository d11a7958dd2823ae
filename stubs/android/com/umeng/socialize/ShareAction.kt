// Plain stand-in for Umeng share (com.umeng.socialize.ShareAction): it shares nothing; share() reports onCancel
// to the callback.
package com.umeng.socialize

import android.app.Activity
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

class ShareAction(private val activity: Activity) {
    private var listener: UMShareListener? = null
    private var platform: SHARE_MEDIA? = null
    private var media: UMImage? = null

    fun setCallback(listener: UMShareListener) = apply { this.listener = listener }

    fun setPlatform(platform: SHARE_MEDIA) = apply { this.platform = platform }

    fun withMedia(media: UMImage) = apply { this.media = media }

    fun share() {
        listener?.onCancel(platform)
    }
}
