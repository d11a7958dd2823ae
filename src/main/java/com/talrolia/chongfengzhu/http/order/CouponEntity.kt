/*
 * One coupon as the freight payload lists it, with its validity times kept as strings and its
 * amount as a double.
 */
package com.talrolia.chongfengzhu.http.order

import com.talrolia.common.http.DataResult

class CouponEntity :DataResult() {
    var state:Int = 0
    var id:String = "0"
    var name:String = ""
    var begintime:String = ""
    var endtime:String = ""
    var couponId:String = ""
    var category:Int = 1
    var money:Double = 0.0
    var discount:String = ""
}
