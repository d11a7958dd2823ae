/*
 * Response whose data is an integer, defaulting to zero.
 */
package com.talrolia.chongfengzhu.http.business

import com.talrolia.common.http.DataResult

class ShoppingCartNumResult : DataResult() {

    var data = 0
}
