package com.talrolia.common.http

import java.io.Serializable

/**
 * 返回结果基类：status 为 "ok" 表示成功，msg 为提示信息
 */
open class DataResult : Serializable {
    var status: String = ""
    var msg: String = ""
}
