/*
 * Sends an order id with a score, text content and an image string, all merged into the base
 * parameters; score defaults to 0.
 */
package com.talrolia.chongfengzhu.http.order

import com.talrolia.common.http.BaseRequest

class OrderAssetRequest :BaseRequest() {
    var orderid:String = ""
    var score:Int = 0
    var content:String = ""
    var image:String = ""

    override fun getParameters(): Map<Any, Any> {
        val parameters = super.getParameters().toMutableMap()
        parameters["orderid"] = orderid
        parameters["score"] = score
        parameters["content"] = content
        parameters["image"] = image
        return parameters.toMap()
    }
}
