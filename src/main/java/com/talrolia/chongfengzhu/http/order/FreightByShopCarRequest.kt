/*
 * Sends only a type field, default 1, on top of the base parameters for cart freight.
 */
package com.talrolia.chongfengzhu.http.order

import com.talrolia.common.http.BaseRequest

class FreightByShopCarRequest : BaseRequest() {
    var type:Int = 1

    override fun getParameters(): Map<Any, Any> {
        val parameters = super.getParameters().toMutableMap()
        parameters["type"] = type
        return parameters.toMap()
    }
}
