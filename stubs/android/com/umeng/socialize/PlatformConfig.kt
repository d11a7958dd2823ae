// Plain stand-in for Umeng share (com.umeng.socialize.PlatformConfig): keeps the platform keys the app sets; nothing
// is shared with them.
package com.umeng.socialize

object PlatformConfig {
    private val keys = HashMap<String, String>()

    @JvmStatic
    fun setWeixin(appId: String, appSecret: String) {
        keys["weixin"] = appId
    }

    @JvmStatic
    fun setAlipay(appId: String) {
        keys["alipay"] = appId
    }
}
