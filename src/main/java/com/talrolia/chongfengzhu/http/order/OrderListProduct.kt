/*
 * One order entry in an order list response, with summary totals, delivery address, contact fields
 * and its nested product lines.
 */
package com.talrolia.chongfengzhu.http.order

import com.talrolia.common.http.DataResult

/**
 * 订单列表里面的产品
 */
class OrderListProduct : DataResult() {
    var orderid: String = ""
    var orderno: String = "" // 订单编号
    var total: String = "" // 合计
    var productimg: String = "" // 订单相关的产品图片
    var amount: Int = 0 // 产品数量
    var typenum: Int = 0 //类别数量
    /**
     * No meaning is listed for values outside 1 to 5.
     */
    var state: Int = 0// 1:待付款,2:待发货(未发货),3:待签收(已发货),4:已完成(已签收),5:已退款

    var username: String = "" //用户的名称
    var userphone: String = "" //用户的电话
    var userprovince: String = "" //配送地址所在省
    var usercity: String = "" //配送地址所在市
    var userarea: String = "" //配送地址所在区
    var useraddress: String = "" //用户的详细地址
    var ordertime: String = ""
    var drivephpone: String = ""

    var arrivetime: String = ""

    var phone: String = ""
    var productname = ""
    var unitname: String = ""
    var money = ""
    /**
     * Starts at 1, whereas the order detail class starts ordertype at 0.
     */
    var ordertype: Int = 1 //订单类型

    /**
     * Null rather than an empty list until products are set.
     */
    var products: List<OrderProductList>? = null
}
