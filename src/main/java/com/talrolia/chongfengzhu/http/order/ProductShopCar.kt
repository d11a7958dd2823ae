/*
 * Identifies one product unit together with a systemid, and builds a new three-entry parameter map
 * for it on each call.
 */
package com.talrolia.chongfengzhu.http.order

class ProductShopCar{
    var productid:String = "0"
    var unitid:String = ""
    var systemid:Int = 0
    fun getParameters():HashMap<Any, Any>{
        val map = HashMap<Any,Any>()
        map["productid"] = productid
        map["unitid"] = unitid
        map["systemid"] = systemid
        return map
    }
}
