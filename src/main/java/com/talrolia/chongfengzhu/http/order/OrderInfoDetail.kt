package com.talrolia.chongfengzhu.http.order

import com.talrolia.common.http.DataResult

class OrderInfoDetail : DataResult() {

    var id: String = ""
    var ordernum: String = "" //订单编号

    var memberid: String = "" //会员id
    var orderintegral: Int = 0 //订单积分
    var useintegral: Int = 0 //积分抵扣金额

    var expressid: Int = 0 //快递id
    var expressno: String = "" //快递单号
    var expressname: String = "" //快递名称

    var driverid: String = "" // 	骑手id
    var driverName = "" //配送员的名称
    var driverHeadimg = "" //配送员的头像
    /**
     * Defaults to -1, outside the 0–3 rider states, so a missing value never reads as "rider has
     * not accepted".
     */
    var driverstatus: Int = -1// 	骑手状态[0:骑手未接单][1:骑手已接单][2:骑手已取货][3:骑手已送达]
    var driverlongitude: String = "" //配送员位置

    var receivetime: String = "" //配送员接单时间
    var deliverytime: String = "" //配送员配送时间
    var riderphone: String = "" //配送员电话

    /**
     * Money fields here are strings, empty by default; parse them before doing arithmetic.
     */
    var goodsmoney: String = ""
    var delivertype: Int = 0 // 	用户选择的配送方式[0:快递][1:自送]
    var delivermoney: String = "" //配送费
    var totalmoney: String = ""
    var realtotalmoney: String = "" //实付款
    var paytime: String = "" //付款时间
    var needpay: String = "" //需要付款
    var apyfrom: String = "" //应付款

    var username: String = "" //用户的名称
    var userphone: String = "" //用户的电话
    var useraddress: String = "" //用户的详细地址

    var starttime: String = "" //配送开始时间
    var endtime: String = "" //配送结束时间

    var invoiceflag = 0 //是否需要发票
    var invoiceclient = "" //发票抬头名称
    var invoicenum = "" //账号
    var remarks = "" //备注

    var paytype = 0 //支付方式
    var orderunique = "" //唯一标识
    var tradeno = ""

    var userprovince = "" //配送地址所在省
    var usercity = "" //配送地址所在市
    var userarea = "" //配送地址所在区
    var userlongitude = "" //配送地址经度
    var userlatitude = "" //配送地址纬度
    var ordertype: Int = 0 //订单类型
    var closedflag: Int = 0 //	后台对订单关闭收款标识[1：关闭收款]

    var canclereason = "" //取消原因

    var appraiseflag = 0 //订单是否评价完[0:未评价][1:已评价(订单所有商品评价完成)]

    var couponmoney = ""
    var couponid = ""

    /**
     * Unlike the other flags this defaults to 1, so a response without the field reads as VIP.
     */
    var vipflag = 1 //是否是VIP[0:否][1:是]
    var payflag = 0 //支付状态[0:未支付][1:已支付]
    var refundflag = 0 //是否发起退款[0:未发起退款][1:已发起退款]
    var ordertime = "" //下单时间

    var driverlatitude = ""

    var rejectreason: String = ""

    /**
     * Null when the response has no product list; handle null as well as an empty list.
     */
    var products: List<OrderProductList>? = null

    var note: String = "" //商家是否确认（具体情况各个页面显示自行一一对应） 1、已确认（是状态），2、未确认（否状态）
}
