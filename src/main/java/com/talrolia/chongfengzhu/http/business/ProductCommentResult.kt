/*
 * Comment page response whose data is a list of CommentInfo, or null.
 */
package com.talrolia.chongfengzhu.http.business

import com.talrolia.common.http.DataResult

class ProductCommentResult : DataResult() {
    var data: List<CommentInfo>? = null
}
