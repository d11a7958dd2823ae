/*
 * Adds productid and type to the parameters inherited from BaseRequest and returns them as a
 * read-only map.
 */
package com.talrolia.chongfengzhu.http.business

import com.talrolia.common.http.BaseRequest

class ProductInfoRequest : BaseRequest() {

    var productid = "0"//产品id
    var type = 1

    override fun getParameters(): Map<Any, Any> {
        // Keys set here replace any same-named base keys.
        val map = super.getParameters().toMutableMap()
        map["productid"] = productid
        map["type"] = type
        return map.toMap()
    }
}
