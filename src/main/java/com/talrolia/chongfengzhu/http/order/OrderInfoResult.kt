/*
 * Response wrapper for one order's detail; data stays null until set.
 */
package com.talrolia.chongfengzhu.http.order

import com.talrolia.common.http.DataResult

/**
 * 订单详情
 */
class OrderInfoResult : DataResult() {
    var data: OrderInfoDetail? = null
}
