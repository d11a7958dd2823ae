/*
 * Adds type (default 1) and infoid to a copy of the base request parameters, returning the result
 * as a new read-only map.
 */
package com.talrolia.chongfengzhu.http.member

import com.talrolia.common.http.BaseRequest

/**
 * name:删除银行卡信息和地址信息
 */
class DelInfoRequest : BaseRequest() {
    var type: Int = 1
    var infoid: String = ""

    override fun getParameters(): Map<Any, Any> {
        return super.getParameters().toMutableMap().apply {
            put("type", type)
            put("infoid", infoid)
        }.toMap()
    }
}
