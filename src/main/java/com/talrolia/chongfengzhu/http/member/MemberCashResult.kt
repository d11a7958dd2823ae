package com.talrolia.chongfengzhu.http.member

import com.talrolia.common.http.DataResult

/**
 * name:提现结果
 */
class MemberCashResult : DataResult() {

}
