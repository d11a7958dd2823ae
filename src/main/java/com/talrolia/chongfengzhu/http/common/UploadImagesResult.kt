/*
 * Response whose data is also one string, not a list, empty by default.
 */
package com.talrolia.chongfengzhu.http.common

import com.talrolia.common.http.DataResult

/**
 * 多图片上传
 */
class UploadImagesResult : DataResult() {
    var data = ""
}
