/*
 * Adds flag and phone to the inherited base parameters; phone defaults to empty and flag to 1.
 */
package com.talrolia.chongfengzhu.http.common

import com.talrolia.common.http.BaseRequest

class AuthCodeRequest : BaseRequest() {

    var flag = 1
    var phone = ""

    override fun getParameters(): Map<Any, Any> {
        val map = super.getParameters().toMutableMap()
        map["flag"] = flag
        map["phone"] = phone

        return map.toMap()
    }
}
