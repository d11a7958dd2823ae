/*
 * Shows a page in the X5 web view of its layout with JavaScript turned on, taking the title and
 * the address from string extras of the starting intent.
 */
package com.talrolia.chongfengzhu.activity

import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.base.HeadBaseActivity
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.activity_web_view.*

/**
 * 网页：标题取 extra "title"，加载 extra "url"（为空时不加载）
 */
class ActivityWebView : HeadBaseActivity() {

    override fun bindLayout(): Int {
        return R.layout.activity_web_view
    }

    // Opts into the transparent status bar, so the page content is laid out under it.
    override fun invasionStatusBar(): Boolean = true

    override fun initWidgets() {
        super.initWidgets()
        wvView.webChromeClient = WebChromeClient()
        // With a client set, links followed inside the page load in this same view.
        wvView.webViewClient = WebViewClient()
        wvView.settings.javaScriptEnabled = true
    }

    override fun initData() {
        super.initData()
        setTitle(getStringExtra("title"))
        val url = getStringExtra("url")
        if (url.isNotEmpty()) {
            wvView.loadUrl(url)
        }
    }
}
