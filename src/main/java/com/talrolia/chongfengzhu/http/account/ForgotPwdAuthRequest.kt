/*
 * Same shape as BindPhoneRequest: phone and authCode are added to the base parameters and returned
 * in a new map.
 */
package com.talrolia.chongfengzhu.http.account

import com.talrolia.common.http.BaseRequest

class ForgotPwdAuthRequest : BaseRequest() {
    var phone = ""
    var authCode = ""
    override fun getParameters(): Map<Any,Any> {
        val map = super.getParameters().toMutableMap()
        map["phone"] = phone
        map["authCode"] = authCode
        return map.toMap()
    }
}
