/*
 * One mutable string field that starts empty rather than null.
 */
package com.talrolia.chongfengzhu.model

/**
 * 轮播图：image 为图片地址
 */
class BannerEntity {
    var image: String = ""
}
