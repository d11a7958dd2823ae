/*
 * Product detail record that holds catalogue fields, stock counts, numeric flags, unit options and
 * comments. The strings mostly default to empty and the counts and flags to zero.
 */
package com.talrolia.chongfengzhu.http.business

import com.talrolia.common.http.DataResult

class ProductInfo : DataResult() {
    var id: String = ""
    var categoryid: String = ""
    var goodsno: String = ""
    var name: String = ""
    var image: String = ""
    var gallery: String = ""
    /**
     * Unlike the other strings, the three price fields start at "0.00", so they show a price value
     * even when nothing is set.
     */
    var price: String = "0.00"
    var preprice: String = "0.00"
    var mprice: String = "0.00"
    var unit: String = ""
    /**
     * sellnum and salenum are separate fields, and both start at zero.
     */
    var sellnum: Int = 0 // 销量
    var tips: String  =""
    var brandid: String = ""
    /**
     * goodsstock and warnstock are independent counts, and both start at zero.
     */
    var goodsstock: Int = 0
    var warnstock: Int = 0
    var appraisenum: Int = 0 // 评论总数
    var views: Int = 0
    var content: String = ""
    var outhinfo: String = ""
    var saletime: String = ""
    var seokeywords: String = ""
    var distributionfee: String = ""
    var isspec: Int = 0
    var paytype: Int = 0
    var usescore: Int = 0
    var bestflag: Int = 0
    var coin: Int = 0
    var salenum: Int = 0
    var saleflag: Int = 0
    var hotflag: Int = 0
    var recomflag: Int = 0
    var newflag: Int = 0
    var indexflag: Int = 0
    var couponflag: Int = 0

    /**
     * units is null until set, so callers must check it for null before reading it.
     */
    var units: List<UnitEntity>? = null
    var amount: Int = 0
    var carts: Int = 0

    /**
     * commentInfos is null by default and sits apart from appraisenum, which holds its own count.
     */
    var commentInfos: List<CommentInfo>? = null
}
