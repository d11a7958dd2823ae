/*
 * Carries the payment fields in data, which is null when absent.
 */
package com.talrolia.chongfengzhu.http.pay

import com.talrolia.common.http.DataResult

class WxpayResult : DataResult() {
    var data: WxpayModel? = null
}
