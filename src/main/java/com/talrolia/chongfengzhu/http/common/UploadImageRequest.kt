/*
 * Adds flag, defaulting to 1, to the inherited base parameters and returns a read-only copy.
 */
package com.talrolia.chongfengzhu.http.common

import com.talrolia.common.http.BaseRequest

/**
 * 单图片上传
 */
class UploadImageRequest : BaseRequest() {

    var flag = 1

    override fun getParameters(): Map<Any, Any> {
        val map = super.getParameters().toMutableMap()
        map["flag"] = flag

        return map.toMap()
    }
}
