/*
 * Holds the fields for adding a product unit to the cart and merges them into the base request's
 * parameters when they are read.
 */
package com.talrolia.chongfengzhu.http.order

import com.talrolia.common.http.BaseRequest

class AddShopCarRequest :BaseRequest() {
    var productid:String = ""
    var unitid:String = ""
    var amount:Int = 1
    var type:Int = 1
    var unitname:String = ""
    var price:String = "0.0"

    override fun getParameters(): Map<Any, Any> {
        // The base map is copied here, and any key set below replaces a base entry with the same
        // name.
        val parameters = super.getParameters().toMutableMap()
        parameters["productid"] = productid
        parameters["unitid"] = unitid
        parameters["amount"] = amount
        parameters["type"] = type
        parameters["unitname"] = unitname
        parameters["price"] = price
        return parameters.toMap()
    }
}
