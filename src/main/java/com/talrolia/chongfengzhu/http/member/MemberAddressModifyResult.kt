/*
 * Result carrying a single data string, empty until assigned.
 */
package com.talrolia.chongfengzhu.http.member

import com.talrolia.common.http.DataResult

/**
 * name:地址管理结果
 */
class MemberAddressModifyResult : DataResult() {
    var data: String = ""
}
