/*
 * Product list item whose prices are strings; rate defaults to the string "0" rather than to
 * empty.
 */
package com.talrolia.chongfengzhu.http.business

import com.talrolia.common.http.DataResult

class GoodProduct : DataResult() {
    var id: String = ""
    var image: String = ""
    var url: String = ""
    var name: String = ""
    var oldprice: String = ""
    var price: String = ""
    var sellnum: Int = 0
    var rate: String = "0"
}
