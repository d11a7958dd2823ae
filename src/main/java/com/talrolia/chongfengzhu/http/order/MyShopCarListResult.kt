/*
 * Cart list response; data is a nullable list of cart products.
 */
package com.talrolia.chongfengzhu.http.order

import com.talrolia.common.http.DataResult

class MyShopCarListResult :DataResult() {
    var data:List<ShopProduct>? = null
}
