/*
 * Builds the parameters for an order that covers several line items. Payment, coupon, delivery and
 * recipient fields go into the map flat, on top of the base request's entries, while products
 * becomes a list holding one map per item from ProductAdd.getParameters.
 */
package com.talrolia.chongfengzhu.http.order

import com.talrolia.common.http.BaseRequest

import java.util.ArrayList

class ShopCarOrderRequest:BaseRequest(){
    var payway:Int = 1
    var paypwd:String = ""
    var couponid:String = ""
    var couponmoney:Double = 0.0 //优惠券金额
    var fare:Double = 0.0//运费
    var username:String = ""
    var userprovince:String = ""
    var usercity:String = ""
    var userarea:String = ""
    var useraddress:String = ""
    var userphone:String = ""
    var products:ArrayList<ProductAdd> = ArrayList()
    var note:String = ""
    var ordertype:Int = 1 //订单类型
    var arrivetime:String = ""
    var cost:Double = 0.0
    var paycost:Double = 0.0
    override fun getParameters(): Map<Any, Any> {
        val map = super.getParameters().toMutableMap()
        map["payway"] = payway
        map["fare"] = fare
        map.put("paypwd",paypwd)
        map.put("username",username)
        map.put("userprovince",userprovince)
        map.put("usercity",usercity)
        map.put("userarea",userarea)
        map.put("useraddress",useraddress)
        map.put("userphone",userphone)
        map.put("couponid",couponid)
        map.put("couponmoney",couponmoney)
        // Each ProductAdd adds one map, in list order. An empty products list still sends an empty
        // list under the products key.
        val list = ArrayList<Any>(products.size)
        for (item in products){
            list.add(item.getParameters())
        }
        map.put("products",list)
        map.put("note",note)
        map.put("ordertype",ordertype)
        map.put("arrivetime",arrivetime)
        // cost and paycost are order-level totals that the caller sets. This class does not add
        // them up from the item maps.
        map["cost"] = cost
        map["paycost"] = paycost
        return map.toMap()
    }

}
