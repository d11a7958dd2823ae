// Plain stand-in for JPush (cn.jpush.android.api.JPushInterface): the calls the app makes, which start no push
// service and register nothing; they only let the code run.
package cn.jpush.android.api

import android.content.Context

object JPushInterface {
    @JvmStatic
    fun setDebugMode(debug: Boolean) {
    }

    @JvmStatic
    fun init(context: Context) {
    }

    @JvmStatic
    fun resumePush(context: Context) {
    }

    @JvmStatic
    fun setAlias(context: Context, sequence: Int, alias: String) {
    }
}
