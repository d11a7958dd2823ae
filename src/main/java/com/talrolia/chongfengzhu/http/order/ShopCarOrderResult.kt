package com.talrolia.chongfengzhu.http.order

import com.talrolia.common.http.DataResult

//返回结果
class ShopCarOrderResult: DataResult() {
    //订单单号
    var data:String = ""
}
