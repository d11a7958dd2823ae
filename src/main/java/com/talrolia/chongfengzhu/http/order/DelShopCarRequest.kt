/*
 * Sends the cart ids to delete as one string field, added on top of the base request parameters.
 */
package com.talrolia.chongfengzhu.http.order

import com.talrolia.common.http.BaseRequest

class DelShopCarRequest :BaseRequest() {
    var cartids:String = ""

    override fun getParameters(): Map<Any, Any> {
        val parameters = super.getParameters().toMutableMap()
        parameters["cartids"] = cartids
        return parameters.toMap()
    }
}
