/*
 * Payload of both freight responses: an address, three money strings, the goods and the coupons,
 * where the address and both lists may be null.
 */
package com.talrolia.chongfengzhu.http.order

import com.talrolia.chongfengzhu.http.member.AddressInfo
import com.talrolia.common.http.DataResult

class FreightByProduct :DataResult() {
    var address:AddressInfo? = null
    var firstmoney:String = "0"
    var secondmonry:String = "0"
    var maxmoney:String = "0"
    var goods:List<ShopProduct>? = null
    var coupons:List<CouponEntity>? = null
}
