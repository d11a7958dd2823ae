/*
 * Response wrapper whose data holds one ShopIndex, null until set.
 */
package com.talrolia.chongfengzhu.http.business

import com.talrolia.common.http.DataResult

class ShopIndexResult : DataResult() {
    var data: ShopIndex? = null
}
