/*
 * Adds a data string, empty by default, to the base result.
 */
package com.talrolia.chongfengzhu.http.pay

import com.talrolia.common.http.DataResult

/**
 * data 为签好的支付宝订单串
 */
class AliPayResult : DataResult() {
    var data: String = ""
}
