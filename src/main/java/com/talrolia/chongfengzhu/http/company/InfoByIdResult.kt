/*
 * Response whose data holds one InfoModel, null until set.
 */
package com.talrolia.chongfengzhu.http.company

import com.talrolia.common.http.DataResult

class InfoByIdResult : DataResult() {

    var data: InfoModel? = null
}
