/*
 * Builds a withdrawal request by adding money, bankid (default "0") and paypwd to a copy of the
 * base parameters, returned as a read-only map.
 */
package com.talrolia.chongfengzhu.http.member

import com.talrolia.common.http.BaseRequest

/**
 * name:钱包提现请求
 */
class MemberCashRequest : BaseRequest() {
    var money: Double = 0.0
    var bankid: String = "0"
    var paypwd: String = ""

    override fun getParameters(): Map<Any, Any> {
        return super.getParameters().toMutableMap().apply {
            put("bankid", bankid)
            put("money", money)
            put("paypwd", paypwd)
        }.toMap()
    }
}
