/*
 * Add-card result holding one data string, empty by default.
 */
package com.talrolia.chongfengzhu.http.member

import com.talrolia.common.http.DataResult

/**
 * name:银行卡信息添加
 */
class MemberBankAddResult : DataResult() {
    var data: String = ""
}
