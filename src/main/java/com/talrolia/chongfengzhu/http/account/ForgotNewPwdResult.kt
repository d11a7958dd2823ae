/*
 * Adds only an integer data field, which stays 0 until filled in.
 */
package com.talrolia.chongfengzhu.http.account

import com.talrolia.common.http.DataResult

class ForgotNewPwdResult : DataResult() {
    var data: Int = 0
}
