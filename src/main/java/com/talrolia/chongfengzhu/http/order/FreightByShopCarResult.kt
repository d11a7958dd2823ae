/*
 * Uses the same payload type as the product freight result; data starts null.
 */
package com.talrolia.chongfengzhu.http.order

import com.talrolia.common.http.DataResult

class FreightByShopCarResult :DataResult() {
    var data:FreightByProduct? = null
}
