package com.talrolia.chongfengzhu.http.order

import com.talrolia.common.http.DataResult

/**
 * 取消
 */
class OrderCancelResult : DataResult() {
}
