/*
 * Response whose data is a list of NoticeEntity, not a single entry.
 */
package com.talrolia.chongfengzhu.http.company

import com.talrolia.common.http.DataResult

class NoticeByIdResult : DataResult() {

    var data: List<NoticeEntity>? = null
}
