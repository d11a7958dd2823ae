/*
 * Response whose data field is one string, empty by default.
 */
package com.talrolia.chongfengzhu.http.common

import com.talrolia.common.http.DataResult

/**
 * 单图片上传
 */
class UploadImageResult : DataResult() {
    var data = ""
}
