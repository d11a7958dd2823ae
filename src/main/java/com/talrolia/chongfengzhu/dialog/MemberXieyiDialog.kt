/*
 * Shows a web page in a centered dialog that fills the screen width, with cancel and confirm
 * buttons. All setup happens in init: it sets the inflated layout as the dialog view, wires both
 * buttons to report a result and dismiss, configures the WebView and loads a fixed URL, then sizes
 * the window. The private helper builds an HTML string from markup text.
 */
package com.talrolia.chongfengzhu.dialog

import android.app.Activity
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button

import androidx.appcompat.app.AlertDialog

import com.talrolia.chongfengzhu.R
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView

import pers.victor.ext.click
import pers.victor.ext.inflate

/**
 * 会员富文本
 */
class MemberXieyiDialog(aty: Activity, callback: ((Int) -> Unit)?) :
    AlertDialog(aty, R.style.MyDialog) {

    var onOkClick: View.OnClickListener? = null
    /**
     * The first read is the setView call in init, so the layout is inflated while the dialog is
     * being constructed.
     */
    private val view by lazy { inflate(R.layout.dialog_xieyi) }

    init {
        setView(view)
        // Cancel reports 0 and confirm reports 1; with a null callback, either button only
        // dismisses the dialog.
        view.findViewById<Button>(R.id.btnCancle).click {
            callback?.invoke(0)
            dismiss()
        }
        view.findViewById<Button>(R.id.btnOk).click {
            callback?.invoke(1)
            dismiss()
        }
        view.findViewById<WebView>(R.id.wvView).settings.apply {
            setJavaScriptEnabled(true)
            setCacheMode(WebSettings.LOAD_DEFAULT)
            setAllowUniversalAccessFromFileURLs(true)
            setGeolocationEnabled(true)
            setAllowFileAccess(true)
        }

        // The template ${10002} puts the literal 10002 into the action parameter.
        view.findViewById<WebView>(R.id.wvView)
            .loadUrl("https://api.app.example/company/contentInfo.do?action=${10002}")

        window.setGravity(Gravity.CENTER)
        // The 20 px side padding leaves a margin on each side of the MATCH_PARENT width set below.
        window.decorView.setPadding(20, 0, 20, 0)

        // The attributes are read, changed and assigned back so the window applies the new size.
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = params
        setOwnerActivity(aty)

    }


    //数据是使用Html代码
    private fun bindingDataToView(data: String?) {
        // Null data builds nothing. Otherwise the string is assembled as head, style, body
        // content, style again, then the closing tags.
        data?.let {
            var html = "<head>\n" +
                    "  <meta charset=\"utf-8\">\n" +
                    "  <meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0\">" +
                    "</head>\n"
            html += "<style>\n" +
                    "    img{\n" +
                    "      width: 100%;\n" +
                    "      max-width: 100%;\n" +
                    "    }\n" +
                    "  </style>"
            html += "  <body>"
            // "& " becomes "&" first (for example "AT& T" becomes "AT&T"). Html.fromHtml then
            // parses the markup, toString keeps only the text, and every "max-width" in that text
            // becomes "min-width".
            html += Html.fromHtml(data.replace("& ", "&"))
                .toString()
                .replace("max-width", "min-width")
            html += "<style>\n" +
                    "    img{\n" +
                    "      width: 100%;\n" +
                    "      max-width: 100%;\n" +
                    "    }\n" +
                    "  </style>"
            html += " </body>\n" +
                    "</html>"
        }
    }

    private fun loadingData() {


    }

}
