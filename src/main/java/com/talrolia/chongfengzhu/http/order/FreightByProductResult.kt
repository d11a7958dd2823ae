/*
 * Wraps the freight payload for a single product; data starts null.
 */
package com.talrolia.chongfengzhu.http.order

import com.talrolia.common.http.DataResult

class FreightByProductResult :DataResult() {
    var data:FreightByProduct? = null
}
