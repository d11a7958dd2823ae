/*
 * Wallet record extending DataResult; money is held as a string, type defaults to 1 and state to
 * 0.
 */
package com.talrolia.chongfengzhu.http.member

import com.talrolia.common.http.DataResult

/**
 * name:钱包信息
 */
class WalletEntity : DataResult() {
    var state: Int = 0
    var id: String = ""
    var type: Int = 1
    var money: String = ""
    var createtime: String = ""

}
