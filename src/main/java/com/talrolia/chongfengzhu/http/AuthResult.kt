/*
 * Turns a key-value payment or authorization callback into read-only fields. The constructor
 * copies resultStatus, result and memo. Then, only when result is non-empty, it either parses
 * result as JSON (isPay) for app_id, code and out_trade_no, or splits it on & and pulls out the
 * open id, auth code and result code through getValue and removeBrackets.
 */
package com.talrolia.chongfengzhu.http

import android.text.TextUtils
import org.json.JSONObject

/**
 * A null map leaves every field null and orderid empty.
 */
class AuthResult(rawResult: Map<String, String>?, removeBrackets: Boolean, isPay: Boolean = false) {
    var resultStatus: String? = null
        private set
    var result: String? = null
        private set
    var memo: String? = null
        private set

    var orderid: String = ""
    var alipayOpenId: String? = null
        private set

    var resultCode: String? = null
        private set

    var authCode: String? = null
        private set

    init {
        if (null != rawResult) {
            for (key in rawResult.keys) {
                if (TextUtils.equals(key,"resultStatus")) {
                    resultStatus = rawResult[key]
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult[key]
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult[key]
                }
            }
            if (TextUtils.isEmpty(result)) {
                // A cancelled or failed payment brings no result entry; only the status counts.
            } else if(isPay){
                // getJSONObject and getString throw JSONException on a missing key, so a payment
                // result lacking any of these keys fails construction.
                val data = JSONObject(result!!)
                val alipay = data.getJSONObject("alipay_trade_app_pay_response")
                alipayOpenId = alipay.getString("app_id")
                resultCode = alipay.getString("code")
                orderid = alipay.getString("out_trade_no")
            }else {
                // Example: alipay_open_id="x"&auth_code="y" with removeBrackets true sets
                // alipayOpenId to x and authCode to y; any other parts are ignored.
                val resultValue = result!!.split("&")
                for (subResult in resultValue) {
                    if (subResult.startsWith("alipay_open_id")) {
                        alipayOpenId = removeBrackets(getValue("alipay_open_id=", subResult), removeBrackets)
                    } else if (subResult.startsWith("auth_code")) {
                        authCode = removeBrackets(getValue("auth_code=", subResult), removeBrackets)
                    } else if (subResult.startsWith("result_code")) {
                        resultCode = removeBrackets(getValue("result_code=", subResult), removeBrackets)
                    }
                }
            }

        }
    }

    // 去掉返回值首尾的引号
    private fun removeBrackets(str: String, remove: Boolean): String {
        var str = str

        if (remove) {
            if (!TextUtils.isEmpty(str)) {
                if (str.startsWith("\""))
                    // startsWith has just confirmed the quote sits at index 0, so replaceFirst
                    // drops exactly that one: "ab" becomes ab" and then ab.
                    str = Regex("\"").replaceFirst(str, "")

                if (str.endsWith("\""))
                    str = str.substring(0, str.length - 1)
            }
        }

        return str

    }

    private fun getValue(header: String, data: String): String {
        return data.substring(header.length)
    }

}
