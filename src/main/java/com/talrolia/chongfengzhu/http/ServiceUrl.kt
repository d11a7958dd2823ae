/*
 * Supplies the server endpoint addresses: each property appends a fixed path to a base read from
 * the service.url system property, or to the built-in default when that property is unset. Every
 * address is a getter, so the base is read again on each access, and a property changed at runtime
 * shows up in later reads. Paths fall under the account, common, company, member, business, order,
 * pay and driver prefixes.
 */
package com.talrolia.chongfengzhu.http

object ServiceUrl {
    private val NET_URL: String
        get() = System.getProperty("service.url", "https://api.service.example")

    val phoneLoginUrl: String
        get() = NET_URL + "/account/phoneLogin"

    /*
    *    忘记密码第一步
    *   /account/forgotPwdAuth
    */
    val forgotPwdAuthUrl: String
        get() = NET_URL + "/account/forgotPwdAuth"
    /*
       *    忘记密码第二步
       *   /account/forgotNewPwd
       */
    val forgotNewPwdUrl: String
        get() = NET_URL + "/account/forgotNewPwd"

    /*
    *   注册接口
    *   /account/register
    */
    val registerUrl: String
        get() = NET_URL + "/account/register"

    //账号关联
    val bindPhoneUrl: String
        get() = NET_URL + "/account/bindPhone"

    /**
     * The remaining /account paths; like all the others, none of these getters caches its value.
     */
    val obtainMemberInfoUrl: String
        get() = NET_URL + "/account/obtainMemberInfo"

    val modifyMemberInfoUrl: String
        get() = NET_URL + "/account/modifyMemberInfo"

    val modifyPayPwdUrl: String
        get() = NET_URL + "/account/modifyPayPwd"
    //修改密码
    val modifyPwdUrl: String
        get() = NET_URL + "/account/modifyPwd"

    /**
     * uploadImageUrl and uploadImagesUrl further down are separate paths, /common/uploadImage and
     * /common/uploadImages, differing only by the trailing s.
     */
    val uploadImageUrl: String
        get() = NET_URL + "/common/uploadImage"

    //验证码
    val authCodeUrl: String
        get() = NET_URL + "/common/authCode"

    val cacheDataUrl: String
        get() = NET_URL + "/common/cacheData"

    //内容详情
    val contentInfoUrl: String
        get() = NET_URL + "/common/contentInfo";

    //图片上传
    val uploadImagesUrl: String
        get() = NET_URL + "/common/uploadImages";

    //获取文章分类
    val infoTypeUrl: String
        get() = NET_URL + "/company/infoType";

    //获取宠物信息列表
    val infoListUrl: String
        get() = NET_URL + "/company/infoList";
    /**
     * The property name says info, but the path it builds is /company/petById.
     */
    val infoByIdUrl: String
        get() = NET_URL + "/company/petById"

    //平台公告通知
    val plateformNoticeUrl: String
        get() = NET_URL + "/company/plateformNotice";

    //通知详情
    val noticeByIdUrl: String
        get() = NET_URL + "/company/noticeById";

    /**
     * The /member paths start here; each is joined to the base the same way as the others.
     */
    val memberBankListUrl: String
        get() = NET_URL + "/member/memberBankList"

    //用户银行卡添加
    val memberBankAddUrl: String
        get() = NET_URL + "/member/memberBankAdd"


    //我的地址查询
    val memberAddressListUrl: String
        get() = NET_URL + "/member/memberAddressList"

    //用户地址修改
    val memberAddressModifyUrl: String
        get() = NET_URL + "/member/memberAddressModify"

    //用户资金流水列表
    val memberWalletListUrl: String
        get() = NET_URL + "/member/memberWalletList"

    //账户余额提现
    val memberCashUrl: String
        get() = NET_URL + "/member/memberCash"

    //意见反馈
    val memberFeedbackUrl: String
        get() = NET_URL + "/member/memberFeedback"

    //站内公告信息
    val memberMessageListUrl: String
        get() = NET_URL + "/member/memberMessageList"

    //删除信息
    val delInfoUrl: String
        get() = NET_URL + "/member/delInfo"


    /**
     * The /business group ends at shoppingCartNumUrl; cart add, delete and list calls use /order
     * paths instead.
     */
    val shopIndexUrl: String
        get() = NET_URL + "/business/shopIndex"

    val appointIndexUrl: String
        get() = NET_URL + "/business/appointIndex"

    val productInfoUrl: String
        get() = NET_URL + "/business/productInfo"

    //商品评论
    val productCommentUrl: String
        get() = NET_URL + "/business/productComment"

    val shoppingCartNumUrl: String
        get() = NET_URL + "/business/shoppingCartNum"

    /**
     * Orders and the shopping cart share the /order prefix, including the freight lookups by
     * product or by cart.
     */
    val productOrderUrl: String
        get() = NET_URL + "/order/productOrder"

    //订单列表
    val orderListUrl: String
        get() = NET_URL + "/order/orderList"

    //订单详情
    val orderInfoUrl: String
        get() = NET_URL + "/order/orderInfo"

    val shopCarOrderUrl: String
        get() = NET_URL + "/order/shopCarOrder"

    val orderAssetUrl: String
        get() = NET_URL + "/order/orderAsset"


    val addShopCarUrl: String
        get() = NET_URL + "/order/addShopCar"


    val delShopCarUrl: String
        get() = NET_URL + "/order/delShopCar"


    val myShopCarListUrl: String
        get() = NET_URL + "/order/myShopCarList"


    val freightByProductUrl: String
        get() = NET_URL + "/order/freightByProduct"


    val orderCancelUrl: String
        get() = NET_URL + "/order/orderCancel"


    val freightByShopCarUrl: String
        get() = NET_URL + "/order/freightByShopCar"


    val viewOrderStatusUrl: String
        get() = NET_URL + "/order/viewOrderStatus"


    /**
     * The two payment paths, /pay/aliPay and /pay/wxpay, differ in letter case, and each is sent
     * exactly as written.
     */
    val aliPayUrl: String
        get() = NET_URL + "/pay/aliPay"

    val wxpayUrl: String
        get() = NET_URL + "/pay/wxpay"


    /**
     * The /driver group closes the object; its message list and feedback paths parallel the member
     * ones but sit under a separate prefix.
     */
    val driverLoginUrl: String
        get() = NET_URL + "/driver/driverLogin"

    val driverMessageListUrl: String
        get() = NET_URL + "/driver/driverMessageList"

    val obtainDriverInfoUrl: String
        get() = NET_URL + "/driver/obtainDriverInfo"

    val modifyDriverInfoUrl: String
        get() = NET_URL + "/driver/modifyDriverInfo"

    val driverOrderListUrl: String
        get() = NET_URL + "/driver/driverOrderList"

    val orderEditUrl: String
        get() = NET_URL + "/driver/orderEdit"

    val driverOrderInfoUrl: String
        get() = NET_URL + "/driver/driverOrderInfo"

    val updataLocationUrl: String
        get() = NET_URL + "/driver/updataLocation"

    val driverFeedbackUrl: String
        get() = NET_URL + "/driver/driverFeedback"

}
