/*
 * Response to a cart deletion call, carrying a single string payload.
 */
package com.talrolia.chongfengzhu.http.order

import com.talrolia.common.http.DataResult

class DelShopCarResult : DataResult() {
    var data:String = ""
}
