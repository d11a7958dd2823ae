/*
 * Adds page (default 1), amount (default 10) and typeid to the inherited base parameters for a
 * paged list.
 */
package com.talrolia.chongfengzhu.http.company

import com.talrolia.common.http.BaseRequest

class InfoListRequest : BaseRequest() {

    var page = 1

    var amount = 10
    var typeid: String = ""

    override fun getParameters(): Map<Any, Any> {
        val map = super.getParameters().toMutableMap()
        map["page"] = page
        map["amount"] = amount
        map["typeid"] = typeid
        return map.toMap()

    }
}
