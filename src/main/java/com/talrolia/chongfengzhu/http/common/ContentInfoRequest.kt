/*
 * Sends the inherited base parameters plus code, which defaults to an empty string.
 */
package com.talrolia.chongfengzhu.http.common

import com.talrolia.common.http.BaseRequest

class ContentInfoRequest : BaseRequest() {

    var code: String = ""

    override fun getParameters(): Map<Any, Any> {
        val map = super.getParameters().toMutableMap()
        map["code"] = code
        return map.toMap()
    }
}
