// Plain stand-in for Umeng share (com.umeng.socialize.bean.SHARE_MEDIA): the share platforms the app names.
package com.umeng.socialize.bean

enum class SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE
}
