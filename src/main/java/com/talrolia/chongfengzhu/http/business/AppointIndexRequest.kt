/*
 * Request parameters for a paged listing: the base token plus page, starting at 1, and amount, 100
 * rows per page.
 */
package com.talrolia.chongfengzhu.http.business

import com.talrolia.common.http.BaseRequest

class AppointIndexRequest : BaseRequest() {
    var page = 1

    var amount = 100

    override fun getParameters(): Map<Any, Any> {
        val map = super.getParameters().toMutableMap()
        map["page"] = page
        map["amount"] = amount
        return map.toMap()
    }
}
