/*
 * Shop front page payload: banner, product and coupon lists, a cart count, and agreement, notice
 * and phone text.
 */
package com.talrolia.chongfengzhu.http.business

import com.talrolia.common.http.DataResult

class ShopIndex : DataResult() {

    var banners: List<BannerInfo>? = null
    var carts: Int = 0
    var products: List<GoodProduct>? = null
    var coupons: List<CouponInfo>? = null

    var agreement: String = ""

    var notice: String = ""
    var phone: String = ""
}
