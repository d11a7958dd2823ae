/*
 * Response holding one ProductInfo in data, null until it is filled.
 */
package com.talrolia.chongfengzhu.http.business

import com.talrolia.common.http.DataResult

class ProductInfoResult : DataResult() {

    var data: ProductInfo? = null
}
