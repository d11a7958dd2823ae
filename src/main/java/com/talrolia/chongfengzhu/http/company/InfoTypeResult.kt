/*
 * Response whose data is a nullable list of InfoCategoryModel entries.
 */
package com.talrolia.chongfengzhu.http.company

import com.talrolia.common.http.DataResult

/**
 * 获取动态消息分类
 */

class InfoTypeResult : DataResult() {

    var data: List<InfoCategoryModel>? = null
}
