/*
 * Response to a single-product order, with the returned order in data, which stays null unless
 * filled.
 */
package com.talrolia.chongfengzhu.http.order

import com.talrolia.common.http.DataResult

class ProductOrderResult:DataResult() {
    var data: OrderProduct? = null
}
