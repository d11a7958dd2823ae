/*
 * Phone login request that adds phone and pwd to the base parameters and returns them as a new
 * map.
 */
package com.talrolia.chongfengzhu.http.account

import com.talrolia.common.http.BaseRequest

class PhoneLoginRequest : BaseRequest() {
    var phone: String = ""
    var pwd: String = ""

    override fun getParameters(): Map<Any, Any> {
        val map = super.getParameters().toMutableMap()
        map["phone"] = phone
        map["pwd"] = pwd
        return map.toMap()
    }
}
