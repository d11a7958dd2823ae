/*
 * Adds a bank card: getParameters copies the base parameters, puts provice, bank, owner, phone and
 * account under matching keys, then returns a new read-only map.
 */
package com.talrolia.chongfengzhu.http.member

import com.talrolia.common.http.BaseRequest

/**
 * name:银行卡信息添加
 */
class MemberBankAddRequest : BaseRequest() {
    var provice: String = ""
    var bank: String = ""
    var owner: String = ""
    var phone: String = ""
    var account: String = ""

    override fun getParameters(): Map<Any, Any> {
        return super.getParameters().toMutableMap().apply {
            put("provice", provice)
            put("bank", bank)
            put("owner", owner)
            put("phone", phone)
            put("account", account)
        }.toMap()
    }
}
