/*
 * A single product line of an order, with its total money as a Double and state codes matching the
 * order list states.
 */
package com.talrolia.chongfengzhu.http.order

import com.talrolia.common.http.DataResult

class OrderProduct : DataResult() {

    var id: String = ""
    var productname: String = ""//产品名称
    var productimg: String = "" //	产品图片
    var money: Double = 0.0 //产品总金额
    var orderno: String = "" //订单编号
    var amount: Int = 0 //产品数量
    var unitname: String = ""//规格
    var state: Int = 0 //产品状态[1:待付款][2:待发货(未发货)][3:待签收(已发货)][4:已完成(已签收)][5:已退款]
}
