package com.talrolia.chongfengzhu.http.order

import com.talrolia.common.http.DataResult

/**
 * Extends DataResult, so each cart line also carries the base result fields.
 */
class ShopProduct:DataResult() {
    //购物车ID
    var id:String = ""

    //商品ID
    var productid:String = ""

    //商品图片
    var image:String = ""
    //商品名称
    var name:String = ""

    //商品单位ID
    var unitid:String = ""
    //商品单位名称
    var unitname:String = ""

    //购买数量
    var amount:Int = 0

    //当前单价
    var price:Double = 0.0

    //库存数量
    var stock:Int = 0

    //商品状态
    var state:Int = 1
}
