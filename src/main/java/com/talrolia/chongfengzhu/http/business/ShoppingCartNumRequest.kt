/*
 * Adds type to the inherited base parameters and returns them as a read-only map.
 */
package com.talrolia.chongfengzhu.http.business

import com.talrolia.common.http.BaseRequest

/**
 *
 * 购物车数量
 */
class ShoppingCartNumRequest : BaseRequest() {

    var type = 1

    override fun getParameters(): Map<Any, Any> {
        val map = super.getParameters().toMutableMap()
        map["type"] = type
        return map.toMap()
    }
}
