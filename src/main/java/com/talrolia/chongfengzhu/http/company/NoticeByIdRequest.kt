/*
 * Adds infoid to the base parameters, the same shape as InfoByIdRequest.
 */
package com.talrolia.chongfengzhu.http.company

import com.talrolia.common.http.BaseRequest

class NoticeByIdRequest : BaseRequest() {

    var infoid: String = ""

    override fun getParameters(): Map<Any, Any> {
        val map = super.getParameters().toMutableMap()
        map["infoid"] = infoid
        return map.toMap()
    }
}
