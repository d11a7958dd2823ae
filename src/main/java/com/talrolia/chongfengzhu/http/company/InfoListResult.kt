/*
 * Response whose data is a nullable list of InfoModel entries.
 */
package com.talrolia.chongfengzhu.http.company

import com.talrolia.common.http.DataResult

class InfoListResult : DataResult() {

    var data: List<InfoModel>? = null
}
