package com.talrolia.chongfengzhu.http.member

import com.talrolia.common.http.BaseRequest

class MemberAddressListRequest : BaseRequest() {
    /**
     * Sends only the base parameters, copied into a new read-only map.
     */
    override fun getParameters(): Map<Any, Any> {
        return super.getParameters().toMutableMap().toMap()
    }
}
