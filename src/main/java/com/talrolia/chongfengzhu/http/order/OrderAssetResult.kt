/*
 * Response paired with the order score request, carrying a string payload.
 */
package com.talrolia.chongfengzhu.http.order

import com.talrolia.common.http.DataResult

class OrderAssetResult : DataResult() {
    var data:String = ""
}
