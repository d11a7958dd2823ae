/*
 * Registration response whose data, as with login, carries a LoginEntity or null.
 */
package com.talrolia.chongfengzhu.http.account

import com.talrolia.common.http.DataResult

class RegisterResult : DataResult() {
    var data: LoginEntity? = null
}
