/*
 * Application subclass that sets the WeChat and Alipay platform keys and the crash handler at
 * construction. In onCreate it sets up the common library, push, and Umeng analytics with logging
 * on. It then preinitializes the X5 web core and starts AdvanceLoadX5Service.
 */
package com.talrolia.chongfengzhu

import android.app.Application
import android.content.Intent

import cn.jpush.android.api.JPushInterface

import com.talrolia.chongfengzhu.http.account.MemberInfo
import com.talrolia.chongfengzhu.service.AdvanceLoadX5Service
import com.talrolia.chongfengzhu.utils.CrashHandlerUtil
import com.talrolia.common.Common
import com.tencent.smtt.sdk.QbSdk
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig

class App : Application() {
    /**
     * Starts null and is never assigned in this class.
     */
    var member: MemberInfo? = null

    /**
     * Runs at construction, before onCreate.
     */
    init {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET")
        PlatformConfig.setAlipay("YOUR_ALIPAY_APP_ID")
        CrashHandlerUtil.getInstance().init(this)
    }

    override fun onCreate() {
        super.onCreate()
        Common.with(this)
        JPushInterface.setDebugMode(true)
        JPushInterface.init(this)
        UMConfigure.init(this,
                "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "")
        //初始化友盟统计
        UMConfigure.setLogEnabled(true)
        //开启友盟log
        preinitX5WebCore()
        startService(Intent(this, AdvanceLoadX5Service::class.java))
    }
    /**
     * 初始化X5内核
     */
    private fun preinitX5WebCore() {
        // Skips preInit when the TBS core already reports itself initialized.
        if (!QbSdk.isTbsCoreInited()) {
// x5内核初始化接口
            QbSdk.preInit(applicationContext, null)
        }
    }
}
