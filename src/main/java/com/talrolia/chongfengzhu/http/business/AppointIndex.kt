/*
 * Home-page payload that bundles banners, coupons, a notice, products and an integer cart count.
 */
package com.talrolia.chongfengzhu.http.business

import com.talrolia.common.http.DataResult

class AppointIndex : DataResult() {
    var banners: List<BannerInfo>? = null
    var coupons: List<CouponInfo>? = null
    var notice: String = ""
    var products: List<GoodProduct>? = null
    var carts: Int = 0
}
