/*
 * Paged request parameters: the token from the base request plus page, from 1, and amount, 10 rows
 * by default.
 */
package com.talrolia.chongfengzhu.http.member

import com.talrolia.common.http.BaseRequest

class MemberMessageListRequest : BaseRequest() {
    var page = 1

    var amount = 10

    override fun getParameters(): Map<Any, Any> {
        val map = super.getParameters().toMutableMap()
        map["page"] = page
        map["amount"] = amount
        return map.toMap()
    }
}
