/*
 * Adds content, image and type to a copy of the base parameters; type defaults to 0 and both
 * strings start empty.
 */
package com.talrolia.chongfengzhu.http.member

import com.talrolia.common.http.BaseRequest

/**
 * name:意见反馈
 */
class MemberFeedbackRequest : BaseRequest() {
    var type:Int=0
    var content: String = ""
    var image: String = ""

    override fun getParameters(): Map<Any, Any> {
        return super.getParameters().toMutableMap().apply {
            put("content", content)
            put("image", image)
            put("type",type)
        }.toMap()
    }
}
