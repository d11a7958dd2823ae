package com.talrolia.chongfengzhu.http.company

import com.talrolia.common.http.DataResult

/**
 * 企业动态model
 */
class Info : DataResult() {
    /**
     * id
     */
    var id: String = ""

    /**
     * 信息类别
     */
    var categoryid: String = ""

    /**
     * 标题
     */
    var title: String = ""

    /**
     * 内容
     */
    var content: String = ""

    /**
     * 简介
     */
    var des: String = ""

    /**
     * 图片
     */
    var image: String = ""

    /**
     * 视频url
     */
    var video: String = ""

    /**
     * 推荐标志1是0否
     */
    var recommend: Int = 0

    /**
     * 置顶标志1是0否
     */
    var topflag: Int = 0

    /**
     * 热点标志1是0否
     */
    var hotflag: Int = 0

    /**
     * 通知公告标志1是0 否
     */
    var essenceflag: Int = 0

    /**
     * 审核标记
     */
    var dataFlag: Int = 1

    /**
     * 上传时间
     */
    var publishtime: String = ""

    /**
     * 点击数
     */
    var views: Int = 0


}
