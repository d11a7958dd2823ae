/*
 * Request parameters for one order: the base token plus orderid, which stays empty unless set.
 */
package com.talrolia.chongfengzhu.http.pay

import com.talrolia.common.http.BaseRequest

class WxpayRequest : BaseRequest() {
    var orderid: String = ""

    override fun getParameters(): Map<Any, Any> {
        val map = super.getParameters().toMutableMap()
        map["orderid"] = orderid
        return map.toMap()
    }
}
