/*
 * Sends newsPwd, phone and authCode on top of the base parameters; these keys replace any
 * same-named base entries in the new map returned.
 */
package com.talrolia.chongfengzhu.http.account

import com.talrolia.common.http.BaseRequest

class ForgotNewPwdRequest : BaseRequest() {
    var newsPwd = ""
    var phone = ""
    var authCode = ""
    override fun getParameters(): Map<Any,Any> {
        val map = super.getParameters().toMutableMap()
        map["newsPwd"] = newsPwd;
        map["phone"] = phone;
        map["authCode"] = authCode;
        return map.toMap()
    }
}
