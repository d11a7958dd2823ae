/*
 * Plain holder for a member profile on top of DataResult. Every field has a default, so absent
 * values stay as empty strings, zero amounts, sex 1 and paypwdFlag 0. The coordinates keep the
 * zero strings with eight decimals.
 */
package com.talrolia.chongfengzhu.http.account

import com.talrolia.common.http.DataResult

class MemberInfo : DataResult() {
    var id: String = ""
    var username: String = ""
    var pwd: String = ""
    var phone: String = ""
    var realname: String = ""
    var nickname: String = ""
    var headimage: String = ""
    var sex: Int = 1
    var birthday: String = ""
    var idcard: String = ""
    var email: String = ""
    var province: String = ""
    var city: String = ""
    var area: String = ""
    var amount: Double = 0.0
    var historyamount: Double = 0.0
    var register: String = ""
    var latitude: String = "0.00000000"
    var longitude: String = "0.00000000"
    var servicePhone: String = ""
    var paypwdFlag: Int = 0
}
