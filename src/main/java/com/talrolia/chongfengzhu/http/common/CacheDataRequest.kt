/*
 * Adds no parameters of its own: getParameters returns a read-only copy of the base parameters.
 */
package com.talrolia.chongfengzhu.http.common

import com.talrolia.common.http.BaseRequest

/**
 * 缓存设置
 * 后台请求数据字典
 */
class CacheDataRequest : BaseRequest() {

    override fun getParameters(): Map<Any, Any> {
        val map = super.getParameters().toMutableMap()
        return map.toMap()
    }
}
