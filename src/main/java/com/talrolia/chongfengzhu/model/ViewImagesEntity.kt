package com.talrolia.chongfengzhu.model

import java.io.Serializable

/**
 * 大图浏览的一张图片
 */
class ViewImagesEntity(var imgUrl: String) : Serializable
