/*
 * Product comment fields such as headimg, nickname, content and replayContent; the strings default
 * to empty and lever defaults to 0.
 */
package com.talrolia.chongfengzhu.http.business

import com.talrolia.common.http.DataResult

class CommentInfo : DataResult() {

    var headimg: String = ""
    var nickname: String = ""
    var assettime: String = ""
    var lever: Int = 0
    var content: String = ""
    var assetimg: String = ""
    var replayContent: String = ""

}
