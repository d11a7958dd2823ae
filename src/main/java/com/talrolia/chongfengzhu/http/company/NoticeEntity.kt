/*
 * Notice record extending DataResult; viewflag starts at 0 and all four strings start empty.
 */
package com.talrolia.chongfengzhu.http.company

import com.talrolia.common.http.DataResult

/**
 * name:公告信息
 */
class NoticeEntity : DataResult() {
    var viewflag:Int=0
    var id:String=""
    var name:String=""
    var content:String=""
    var createtime:String=""
}
