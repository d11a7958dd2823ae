/*
 * Coupon record with an amount, a discount, money, and start and end times; most fields default to
 * zero or empty.
 */
package com.talrolia.chongfengzhu.http.business

import com.talrolia.common.http.DataResult

class CouponInfo : DataResult() {
    var amount: Int = 0
    var discount: Double = 0.0
    var money: Double = 0.0
    var usenum: Int = 0 // 可使用数量
    var validflag: Int = 0
    var id: String = ""
    var title: String = ""
    var starttime: String = ""
    var endtime: String = ""
    /**
     * flag, sort and state all start at 1 rather than 0.
     */
    var flag: Int = 1
    var begintime: String = ""
    var overtime: String = ""
    var userule: String = ""
    var sort: Int = 1
    var state: Int = 1
}
