/*
 * Paged comment query for one product. By default it asks for page 1 with 10 items.
 */
package com.talrolia.chongfengzhu.http.business

import com.talrolia.common.http.BaseRequest

class ProductCommentRequest : BaseRequest() {
    // 商品id
    var productid: String = ""
    var page: Int = 1
    var amount: Int = 10

    /**
     * page and amount are put into the map as Int values, not as strings.
     */
    override fun getParameters(): Map<Any, Any> {
        val map = super.getParameters().toMutableMap()
        map["productid"] = productid
        map["page"] = page
        map["amount"] = amount
        return map.toMap()
    }
}
