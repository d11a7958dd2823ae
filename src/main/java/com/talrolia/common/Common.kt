package com.talrolia.common

import android.app.Application
import pers.victor.ext.Ext

/**
 * 公共库初始化：pers.victor.ext 的 toast、sp*、inflate、dp 等都要用到 Application。
 */
object Common {
    fun with(app: Application) {
        Ext.with(app)
    }
}
