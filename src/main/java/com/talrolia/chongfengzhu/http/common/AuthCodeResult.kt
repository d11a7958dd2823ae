/*
 * Response whose data is a single string, empty by default.
 */
package com.talrolia.chongfengzhu.http.common

import com.talrolia.common.http.DataResult

class AuthCodeResult : DataResult() {

    var data = ""
}
