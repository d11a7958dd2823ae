/*
 * Adds phone and authCode to the base request's parameters, replacing any same-named base entries,
 * and returns them as a new map.
 */
package com.talrolia.chongfengzhu.http.account

import com.talrolia.common.http.BaseRequest

class BindPhoneRequest : BaseRequest() {
    var phone = "";
    var authCode = "";
    override fun getParameters(): Map<Any,Any> {
        val map = super.getParameters().toMutableMap()
        map["phone"] = phone
        map["authCode"] = authCode
        return map.toMap()
    }
}
