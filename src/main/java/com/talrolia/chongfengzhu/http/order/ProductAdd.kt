/*
 * Holds one line item of a multi-product order. getParameters builds a new map of its six fields,
 * and ShopCarOrderRequest nests one such map per item.
 */
package com.talrolia.chongfengzhu.http.order

class ProductAdd{
    var productid:String = ""
    var unitid:String = ""
    var amount:Int = 0
    var price:Double = 0.0
    var cost:Double = 0.0
    var paycost:Double = 0.0
    fun getParameters():HashMap<Any, Any>{
        val map = HashMap<Any,Any>()
        map["productid"] = productid
        map["unitid"] = unitid
        map["price"] = price
        map["amount"] = amount
        map["cost"] = cost
        map["paycost"] = paycost
        return map
    }
}
