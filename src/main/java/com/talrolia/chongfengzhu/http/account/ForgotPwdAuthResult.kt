/*
 * Carries a string data field, empty by default, beside the DataResult members.
 */
package com.talrolia.chongfengzhu.http.account

import com.talrolia.common.http.DataResult

class ForgotPwdAuthResult : DataResult() {
    var `data`: String = ""
}
