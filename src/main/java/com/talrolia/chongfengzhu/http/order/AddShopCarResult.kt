/*
 * Response to an add-to-cart call, whose payload is a single string.
 */
package com.talrolia.chongfengzhu.http.order

import com.talrolia.common.http.DataResult

class AddShopCarResult : DataResult() {
    var data:String = ""
}
