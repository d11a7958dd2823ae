/*
 * Product line nested in orders, with unit price as a Double, quantity and unit id.
 */
package com.talrolia.chongfengzhu.http.order

import com.talrolia.common.http.DataResult

class OrderProductList : DataResult() {
    var productid: String = ""
    var productname: String = ""
    var productimg: String = ""
    var unitname: String = ""
    var price: Double = 0.0
    var amount: Int = 0
    var unitid: String = ""
}
