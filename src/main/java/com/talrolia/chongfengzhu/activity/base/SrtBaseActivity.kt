/*
 * Base activity for the app's screens, built on BaseActivity with empty default widget, listener
 * and click hooks so subclasses override only what they need. It caches the App instance and reads
 * intent extras with fallback values. It sends users without a token to LoginActivity for result,
 * hides the soft keyboard, and sets up a Umeng share of an image.
 */
package com.talrolia.chongfengzhu.activity.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.talrolia.chongfengzhu.App
import com.talrolia.chongfengzhu.activity.LoginActivity
import com.talrolia.common.base.BaseActivity
import com.talrolia.common.utils.getToken
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import pers.victor.ext.toast

abstract class SrtBaseActivity : BaseActivity() {
    var app: App? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so app is already available to anything the base onCreate
        // runs.
        app = getApplication() as App
        super.onCreate(savedInstanceState)
    }

    override fun bindLayout(): Int {
        return 0
    }

    override fun useStatusBar() {
        super.useStatusBar()
    }

    override fun initWidgets() {
    }

    override fun setListener() {
    }

    override fun initData() {
        super.initData()
    }

    override fun useTitleBar(): Boolean {
        return super.useTitleBar()
    }

    override fun onWidgetsClick(v: View) {
    }

    override fun allowFullScreen(): Boolean {
        return false
    }

    fun getStringExtra(key: String): String {
        // A missing extra becomes an empty string, so callers never receive null.
        return intent.getStringExtra(key) ?: ""
    }

    fun getIntExtra(key: String): Int {
        // Returns 0 when the key is missing, which callers cannot tell apart from a stored 0.
        return intent.getIntExtra(key, 0)
    }

    fun isLogin(): Boolean {
        // An empty token or the literal "login" counts as logged out: the user is sent to
        // LoginActivity with request 1000, and false is returned so the caller can stop.
        if (getToken() == "" || getToken() == "login") {
            startActivityForResult(Intent(this, LoginActivity::class.java), 1000)
            return false
        }
        return true
    }

    fun share(action: Int) {
    }

    private fun shareAction(action: Int, imgage: String) {
        var shareAction = ShareAction(this)
        shareAction.setCallback(object : UMShareListener {
            override fun onResult(p0: SHARE_MEDIA?) {
                toast("分享成功")
            }

            override fun onCancel(p0: SHARE_MEDIA?) {
            }

            override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            }

            override fun onStart(p0: SHARE_MEDIA?) {
            }

        })
        // Actions 1 to 4 select WEIXIN, WEIXIN_CIRCLE, QQ or QZONE; any other value leaves the
        // platform unset.
        when (action) {
            1 -> shareAction.setPlatform(SHARE_MEDIA.WEIXIN)
            2 -> shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
            3 -> shareAction.setPlatform(SHARE_MEDIA.QQ)
            4 -> shareAction.setPlatform(SHARE_MEDIA.QZONE)
        }
        // The callback reacts only to a finished share, with a toast; cancel, error and start are
        // ignored.
        shareAction.withMedia(UMImage(this, imgage))
        shareAction.share()
    }

    /**
     * 隐藏键盘
     */
    fun hideKeyboard(view: View) {
        // The token comes from the given view's window, so any view attached to that window will
        // do; flag 0 adds no extra hide conditions.
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
