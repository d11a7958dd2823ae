package com.talrolia.chongfengzhu.http.member

import com.talrolia.common.http.BaseRequest

class MemberBankListRequest : BaseRequest() {
    /**
     * Adds nothing, so the request carries only the base parameters in a new map.
     */
    override fun getParameters(): Map<Any, Any> {
        return super.getParameters().toMutableMap().toMap()
    }
}
