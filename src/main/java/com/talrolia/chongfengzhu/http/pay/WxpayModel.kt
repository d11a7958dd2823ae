/*
 * Extends DataResult, so alongside these six string fields, which all start empty, it also carries
 * status and msg.
 */
package com.talrolia.chongfengzhu.http.pay

import com.talrolia.common.http.DataResult

/**
 * 微信支付参数，对应 PayReq 的各字段
 */
class WxpayModel : DataResult() {
    var appid: String = ""
    var partnerid: String = ""
    var prepayid: String = ""
    var noncestr: String = ""
    var timestamp: String = ""
    var sign: String = ""
}
