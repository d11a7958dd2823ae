/*
 * Holds the fields of an order for a single product and flattens them into one request parameter
 * map. getParameters starts from the base request's map and writes each field under a key equal to
 * its name, so a field here replaces any base entry with the same key.
 */
package com.talrolia.chongfengzhu.http.order

import com.talrolia.common.http.BaseRequest

class ProductOrderRequest:BaseRequest(){
    var productid:String = "0"
    var unitid:String = ""
    var amount:Int = 0
    var price:Double = 0.0
    var cost:Double = 0.0
    var paycost:Double = 0.0
    var payway:Int = 1

    var note:String = ""
    var couponid:String = ""
    var couponmoney:Double = 0.0 //优惠券金额
    var fare:Double = 0.0//运费
    var paypwd:String = ""
    var ordertype:Int = 1 //订单类型
    var arrivetime:String = ""
    var username:String = ""
    var userprovince:String = ""
    var usercity:String = ""
    var userarea:String = ""
    var useraddress:String = ""
    var userphone:String = ""
    override fun getParameters(): Map<Any, Any> {
        // Copying into a mutable map leaves the base map untouched.
        val map = super.getParameters().toMutableMap()
        map["productid"] = productid
        map["unitid"] = unitid
        map["amount"] = amount
        map["cost"] = cost
        map["payway"] = payway
        map["note"] = note
        map["couponid"] = couponid
        map["couponmoney"] = couponmoney
        map["fare"] = fare
        map["paycost"] = paycost
        map["price"] = price
        map["paypwd"] = paypwd
        map["ordertype"] = ordertype
        map["arrivetime"] = arrivetime
        map["username"] = username
        map["userprovince"] = userprovince
        map["usercity"] = usercity
        map["userarea"] = userarea
        map["useraddress"] = useraddress
        map["userphone"] = userphone

        // toMap hands back a read-only copy, so changing a field later does not alter a map that
        // was already built.
        return map.toMap()
    }

}
