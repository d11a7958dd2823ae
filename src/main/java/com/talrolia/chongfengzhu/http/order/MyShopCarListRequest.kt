/*
 * Requests the cart list with one type field, default 1, added on top of the base parameters.
 */
package com.talrolia.chongfengzhu.http.order

import com.talrolia.common.http.BaseRequest

class MyShopCarListRequest :BaseRequest() {
    var type:Int = 1

    override fun getParameters(): Map<Any, Any> {
        val parameters = super.getParameters().toMutableMap()
        parameters["type"] = type
        return parameters.toMap()
    }
}
