/*
 * Sends an order id and a flag, default 1, on top of the base parameters; the matching result type
 * declares no fields of its own.
 */
package com.talrolia.chongfengzhu.http.order

import com.talrolia.common.http.BaseRequest

class OrderCancelRequest : BaseRequest() {
    var orderid:String = ""
    var flag:Int = 1

    override fun getParameters(): Map<Any, Any> {
        val parameters = super.getParameters().toMutableMap()
        parameters["orderid"] = orderid
        parameters["flag"] = flag
        return parameters.toMap()
    }
}
