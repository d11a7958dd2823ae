/*
 * Serializable bank record whose state defaults to 1 and whose text fields all start empty.
 */
package com.talrolia.chongfengzhu.http.member

import java.io.Serializable

/**
 * name:银行信息
 */
class BankInfo : Serializable {
    var id: String = ""
    var provice: String = ""
    var city: String = ""
    var bank: String = ""
    var owner: String = ""
    var phone: String = ""
    var account: String = ""
    var state: Int = 1
}
