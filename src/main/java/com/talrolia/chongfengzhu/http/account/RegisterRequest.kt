/*
 * Registration request that merges phone, authcode and password into the BaseRequest parameters.
 * Keys added here replace any base keys with the same name.
 */
package com.talrolia.chongfengzhu.http.account

import com.talrolia.common.http.BaseRequest

class RegisterRequest : BaseRequest() {
    var phone: String = ""
    var authcode: String = ""
    var password: String = ""


    override fun getParameters(): Map<Any, Any> {
        val map = super.getParameters().toMutableMap()
        map["phone"] = phone
        map["authcode"] = authcode
        map["password"] = password
        return map.toMap()
    }

}
