/*
 * Login response whose data holds a LoginEntity, or null until one is set.
 */
package com.talrolia.chongfengzhu.http.account

import com.talrolia.common.http.DataResult

class PhoneLoginResult : DataResult() {
    var data: LoginEntity? = null
}
