/*
 * Sends only the inherited base parameters, copied into a new read-only map.
 */
package com.talrolia.chongfengzhu.http.company

import com.talrolia.common.http.BaseRequest

/**
 * 获取动态消息分类
 */

class InfoTypeRequest : BaseRequest() {

    override fun getParameters(): Map<Any, Any> {
        val map = super.getParameters().toMutableMap()
        return map.toMap()
    }
}
