package com.talrolia.chongfengzhu.http.company

import com.talrolia.common.http.DataResult

/**
 * 企业动态消息分类
 */
class InfoCategoryModel : DataResult() {
    /**
     * id
     */
    var id: String = ""

    /**
     * 名称
     */
    var title: String = ""

    /**
     * 简介
     */
    var des: String = ""

    /**
     * 图标
     */
    var icon: String = ""

    /**
     * 审核标志
     */
    var dataFlag: Int = 1

}
