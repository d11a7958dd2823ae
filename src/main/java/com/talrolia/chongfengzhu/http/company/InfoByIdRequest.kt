/*
 * Adds infoid, empty by default, to the inherited base parameters and returns a read-only copy.
 */
package com.talrolia.chongfengzhu.http.company

import com.talrolia.common.http.BaseRequest

class InfoByIdRequest : BaseRequest() {

    var infoid: String = ""

    override fun getParameters(): Map<Any, Any> {
        val map = super.getParameters().toMutableMap()
        map["infoid"] = infoid
        return map.toMap()
    }

}
