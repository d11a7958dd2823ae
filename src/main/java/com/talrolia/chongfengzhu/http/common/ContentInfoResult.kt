/*
 * Response carrying its data as one string, empty by default.
 */
package com.talrolia.chongfengzhu.http.common

import com.talrolia.common.http.DataResult

class ContentInfoResult : DataResult() {

    var data: String = ""
}
