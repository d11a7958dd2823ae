/*
 * Same parameter shape as UploadImageRequest: base parameters plus flag, default 1.
 */
package com.talrolia.chongfengzhu.http.common

import com.talrolia.common.http.BaseRequest

/**
 * 多图片上传
 */
class UploadImagesRequest : BaseRequest() {

    var flag = 1

    override fun getParameters(): Map<Any, Any> {
        val map = super.getParameters().toMutableMap()
        map["flag"] = flag

        return map.toMap()
    }
}
