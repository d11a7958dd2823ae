package com.talrolia.chongfengzhu.http.member

import com.talrolia.common.http.BaseRequest

class MemberAddressListRequest : BaseRequest() {
    var page = 1

    /**
     * Sends the base parameters and the page, copied into a new read-only map.
     */
    override fun getParameters(): Map<Any, Any> {
        val map = super.getParameters().toMutableMap()
        map["page"] = page
        return map.toMap()
    }
}
