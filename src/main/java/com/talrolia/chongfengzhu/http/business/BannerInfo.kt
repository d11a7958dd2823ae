/*
 * Banner entry with a title, an image and a url; jumptype starts at 1.
 */
package com.talrolia.chongfengzhu.http.business

import com.talrolia.common.http.DataResult

class BannerInfo : DataResult() {
    var id: String = ""
    var title: String = ""
    var image: String = ""
    var jumptype: Int = 1
    var url: String = ""
}
