/*
 * Shows one article fetched by id. initData reads the "dataid" extra and calls loadingData, which
 * POSTs the user token and that id. On an "ok" status it hands the parsed InfoModel to
 * bindingDataToView, which fills the title and view count and wraps the content in an HTML page
 * for the WebView. initWidgets gives the WebView default clients and turns on JavaScript.
 */
package com.talrolia.chongfengzhu.activity

import android.content.Intent
import android.view.View
import com.google.gson.Gson
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.base.HeadBaseActivity
import com.talrolia.chongfengzhu.http.ServiceUrl
import com.talrolia.chongfengzhu.http.company.InfoByIdRequest
import com.talrolia.chongfengzhu.http.company.InfoByIdResult
import com.talrolia.chongfengzhu.http.company.InfoModel
import com.talrolia.common.base.EventBusModel
import com.talrolia.common.http.HttpType
import com.talrolia.common.http.http
import com.talrolia.common.utils.getToken
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.activity_article.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pers.victor.ext.toast

class ArticleActivity : HeadBaseActivity() {

    /**
     * Article id taken from the intent; it is empty until initData runs and is reused for every
     * reload.
     */
    var dataid: String = ""

    override fun initWidgets() {
        super.initWidgets()
        registerEventBus()
        wvView.webChromeClient = WebChromeClient()

        wvView.webViewClient = WebViewClient()
        wvView.settings.javaScriptEnabled=true
    }

    override fun setListener() {
        super.setListener()
    }

    override fun onWidgetsClick(v: View) {
        super.onWidgetsClick(v)
    }

    override fun initData() {
        super.initData()
        dataid = getStringExtra("dataid")
        loadingData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1000 paired with result code 2000 triggers a fresh fetch; every other
        // result is ignored.
        if (requestCode == 1000 && resultCode == 2000) {
            loadingData()
        }
    }
    private fun loadingData() {
        val request = InfoByIdRequest()
        request.token = getToken()
        request.infoid = dataid
        http {
            url = ServiceUrl.infoByIdUrl
            httpType = HttpType.POST
            body = request.getParameters()
            success {
                val result = Gson().fromJson(it, InfoByIdResult::class.java)
                // A reply whose status is not "ok" leaves the views unchanged and shows nothing;
                // only the fail branch shows a toast.
                if (result.status == "ok") {
                    bindingDataToView(result.data)
                }
            }
            fail {
                toast(it.msg)
            }
        }
    }
    fun bindingDataToView(data: InfoModel?) {
        // With null data, nothing on screen changes.
        if (data != null) {
            tvTitle1.setText(data.title)
            // A views value of 12 is shown as "浏览 12".
            tvView.setText("浏览 %s".format(data.views.toString()))
            // The head sets a UTF-8 charset, a device-width viewport and a rule that stretches
            // images to full width.
            var html: String =
                "<head>\n" + "  <meta charset=\"utf-8\">\n" + "  <meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0\">" +
                        "</head>\n" + "<style>\n" + "    img{\n" + "      width: 100%;\n" + "      max-width: 100%;\n" + "    }\n" + "  </style>"
            html += "  <body>"
            // Every "& " becomes "&", and every "max-width" in the content becomes "min-width";
            // for example, "a & b" becomes "a &b".
            html += data.content.replace("& ","&").replace("max-width","min-width")
            html += "<style>\n" + "    img{\n" + "      width: 100%;\n" + "      max-width: 100%;\n" + "    }\n" + "  </style>"
            html += " </body>\n" + "</html>"
            // The page is loaded from this string as UTF-8 text/html with a null base URL.
            wvView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_article
    }

    override fun invasionStatusBar(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun studentEventBus(msg: EventBusModel) {
    }
}
