/*
 * Holds mid and token strings, both empty until populated.
 */
package com.talrolia.chongfengzhu.http.account

import com.talrolia.common.http.DataResult

class LoginEntity : DataResult() {
    //返回mid和token
    var mid: String = ""
    var token: String = ""
}
