/*
 * Carries a nullable NoticeEntity list, left null until data is assigned.
 */
package com.talrolia.chongfengzhu.http.company

import com.talrolia.common.http.DataResult

class PlateformNoticeResult : DataResult() {
    var data:List<NoticeEntity>?=null
}
