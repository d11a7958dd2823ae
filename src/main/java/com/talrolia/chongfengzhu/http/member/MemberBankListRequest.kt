package com.talrolia.chongfengzhu.http.member

import com.talrolia.common.http.BaseRequest

class MemberBankListRequest : BaseRequest() {
    var page = 1

    /**
     * Adds the page, so the request carries the base parameters and the page in a new map.
     */
    override fun getParameters(): Map<Any, Any> {
        val map = super.getParameters().toMutableMap()
        map["page"] = page
        return map.toMap()
    }
}
