/*
 * Message record extending DataResult; viewflag starts at 0 and its text fields start empty.
 */
package com.talrolia.chongfengzhu.http.member

import com.talrolia.common.http.DataResult

/**
 * name:消息公告
 */
class MessageInfo : DataResult() {
    var viewflag: Int = 0
    var id: String = ""
    var title: String = ""
    var content: String = ""
    var createtime: String = ""
}
