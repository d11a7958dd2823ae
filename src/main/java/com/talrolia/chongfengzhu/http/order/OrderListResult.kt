/*
 * Order list response; data stays null until a list is assigned.
 */
package com.talrolia.chongfengzhu.http.order

import com.talrolia.common.http.DataResult

/**
 * 订单列表
 */
class OrderListResult : DataResult() {
    var data: List<OrderListProduct>? = null
}
