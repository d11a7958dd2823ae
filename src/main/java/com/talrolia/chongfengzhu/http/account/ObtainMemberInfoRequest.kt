/*
 * Member-info request that sends only the base parameters and adds no keys of its own.
 */
package com.talrolia.chongfengzhu.http.account

import com.talrolia.common.http.BaseRequest

class ObtainMemberInfoRequest  : BaseRequest() {

    override fun getParameters(): Map<Any, Any> {
        val map = super.getParameters().toMutableMap()
        return map.toMap()
    }
}
