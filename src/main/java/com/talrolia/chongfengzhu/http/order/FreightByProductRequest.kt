/*
 * Sends the product id and unit id on top of the base parameters; productid defaults to "0" while
 * unitid defaults to empty.
 */
package com.talrolia.chongfengzhu.http.order

import com.talrolia.common.http.BaseRequest

class FreightByProductRequest : BaseRequest() {
    var productid:String = "0"
    var unitid:String = ""

    override fun getParameters(): Map<Any, Any> {
        val parameters = super.getParameters().toMutableMap()
        parameters["productid"] = productid
        parameters["unitid"] = unitid
        return parameters.toMap()
    }
}
