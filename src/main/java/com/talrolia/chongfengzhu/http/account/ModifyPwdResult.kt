/*
 * Password-change response with a data string that starts out empty.
 */
package com.talrolia.chongfengzhu.http.account

import com.talrolia.common.http.DataResult

class ModifyPwdResult : DataResult() {
    var data: String = ""
}
