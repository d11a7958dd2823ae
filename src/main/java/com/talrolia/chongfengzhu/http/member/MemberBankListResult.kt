/*
 * Carries a nullable BankInfo list, left null until data is assigned.
 */
package com.talrolia.chongfengzhu.http.member

import com.talrolia.common.http.DataResult

class MemberBankListResult : DataResult() {
    var data: List<BankInfo>? = null
}
