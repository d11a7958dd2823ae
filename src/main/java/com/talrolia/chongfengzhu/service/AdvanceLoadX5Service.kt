/*
 * Starts X5 setup from onCreate and stops from the view callback.
 */
package com.talrolia.chongfengzhu.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.tencent.smtt.sdk.QbSdk

/**
 * 启动时初始化 X5 内核，初始化结束后停止自身
 */
class AdvanceLoadX5Service : Service() {

    /**
     * Returning null means the service can only be started, not bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        QbSdk.initX5Environment(applicationContext, object : QbSdk.PreInitCallback {
            override fun onCoreInitFinished() {
            }

            override fun onViewInitFinished(isX5: Boolean) {
                // It stops in the view-level callback, not the core one, and ignores isX5 either
                // way.
                stopSelf()
            }
        })
    }
}
