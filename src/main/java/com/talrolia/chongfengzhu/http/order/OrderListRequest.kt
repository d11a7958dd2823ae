/*
 * Adds state, page and amount to the base token parameters; the defaults are state 0, page 1 and
 * 10 rows per page.
 */
package com.talrolia.chongfengzhu.http.order

import com.talrolia.common.http.BaseRequest

class OrderListRequest : BaseRequest() {
    var state = 0

    var page = 1

    var amount = 10

    override fun getParameters(): Map<Any, Any> {
        val map = super.getParameters().toMutableMap()
        map["state"] = state
        map["page"] = page
        map["amount"] = amount
        return map.toMap()
    }
}
