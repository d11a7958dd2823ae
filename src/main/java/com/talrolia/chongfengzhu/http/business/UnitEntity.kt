/*
 * Holds a specification's id, name, amount, sort order, image and three Double prices; isSelected
 * starts false.
 */
package com.talrolia.chongfengzhu.http.business

import com.talrolia.common.http.DataResult

/**
 * 产品规格实体类
 */
class UnitEntity : DataResult() {
    var id: String = ""
    var name: String = ""
    var amount: Int = 0
    var price: Double = 0.00
    var mprice: Double = 0.00
    var oldprice: Double = 0.00
    var sort: Int = 0
    var image: String = ""

    var isSelected: Boolean = false
}
