/*
 * Builds the order detail request by adding orderid to the base request parameters.
 */
package com.talrolia.chongfengzhu.http.order

import com.talrolia.common.http.BaseRequest

/**
 * 订单详情
 */
class OrderInfoRequest : BaseRequest() {

    var orderid = ""

    override fun getParameters(): Map<Any, Any> {
        // Copies the base parameters so adding orderid does not alter them.
        val map = super.getParameters().toMutableMap()
        map["orderid"] = orderid
        return map.toMap()
    }
}
