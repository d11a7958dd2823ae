/*
 * Runs the checkout screen. It loads goods, freight, coupon and address, shows the total, creates
 * an order on the server and hands payment to WeChat, Alipay or the wallet balance. initData
 * either loads the cart through loadingData and bindingDataToView or takes one product from the
 * intent, and both paths end in calTotal. The pay button runs the chosen way through placeOrder
 * and placeGoods, then wxPay, aliPay or lqPay. tvOkPay is disabled while an order is in flight and
 * re-enabled on failure or when the screen leaves. Alipay results come back as handler message
 * 3000, WeChat results through onResp, and EventBus actions 6000 and 6001 close the screen.
 */
package com.talrolia.chongfengzhu.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.base.SrtBaseActivity
import com.talrolia.chongfengzhu.adapter.CartGoodsAdapter
import com.talrolia.chongfengzhu.dialog.PayPwdDialog
import com.talrolia.chongfengzhu.dialog.SelectedOrderPayDialog
import com.talrolia.chongfengzhu.http.AuthResult
import com.talrolia.chongfengzhu.http.ServiceUrl
import com.talrolia.chongfengzhu.http.member.AddressInfo
import com.talrolia.chongfengzhu.http.order.FreightByProduct
import com.talrolia.chongfengzhu.http.order.FreightByShopCarRequest
import com.talrolia.chongfengzhu.http.order.FreightByShopCarResult
import com.talrolia.chongfengzhu.http.order.ShopCarOrderRequest
import com.talrolia.chongfengzhu.http.order.ShopCarOrderResult
import com.talrolia.chongfengzhu.http.order.ShopProduct
import com.talrolia.chongfengzhu.http.pay.AliPayRequest
import com.talrolia.chongfengzhu.http.pay.AliPayResult
import com.talrolia.chongfengzhu.http.pay.WxpayModel
import com.talrolia.chongfengzhu.http.pay.WxpayRequest
import com.talrolia.chongfengzhu.http.pay.WxpayResult
import com.talrolia.common.base.EventBusModel
import com.talrolia.common.http.HttpType
import com.talrolia.common.http.http
import com.talrolia.common.utils.getToken
import com.talrolia.common.view.CommonDialog
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_place_order.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pers.victor.ext.toast

//下单
class PlaceOrderActivity : SrtBaseActivity(), IWXAPIEventHandler {

    /**
     * Built in initWidgets over the datas list itself, so the list view follows any change to
     * datas once notifyDataSetChanged is called.
     */
    lateinit var adapter: CartGoodsAdapter

    /**
     * Goods shown in the list and summed by calTotal; it is filled in place and never reassigned,
     * so the adapter keeps seeing it.
     */
    var datas: ArrayList<ShopProduct> = ArrayList()
    /**
     * Read from the "type" extra. A value of 2 or less loads the cart from the server with this
     * type, and any larger value uses a single product from the intent. It is also sent as
     * ordertype.
     */
    var type: Int = 1
    /**
     * Server response holding freight, coupons and the default address; it stays null until
     * loadingData succeeds.
     */
    var data: FreightByProduct? = null

    /**
     * 1 is WeChat, 2 is Alipay and 3 is the wallet. It is sent as payway, and placeGoods reads it
     * again when the response arrives to pick the payment branch.
     */
    var payFlag: Int = 1
    /**
     * Filled only by PayPwdDialog for wallet payments.
     */
    var paypwd: String = ""
    /**
     * Comes from the server response or the address picker. placeOrder stops while it is null, and
     * placeGoods dereferences it with !!.
     */
    var address: AddressInfo? = null

    override fun initWidgets() {
        super.initWidgets()
        // Registration is needed for studentEventBus to receive the 6000 and 6001 actions.
        registerEventBus()
        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rvData.layoutManager = mLayoutManager
        adapter = CartGoodsAdapter(this, datas)
        rvData.adapter = adapter
    }

    override fun setListener() {
        super.setListener()
        click(ivBack)
        click(ivService)
        click(llAddress)
        click(llTime)
        click(llPayType)
        click(tvOkPay)
    }

    override fun onWidgetsClick(v: View) {
        super.onWidgetsClick(v)
        when (v.id) {
            R.id.ivBack -> {
                // Every path that leaves this screen sets result code 2000.
                setResult(2000)
                finish()
            }
            R.id.tvOkPay -> {
                if (datas.size == 0) {
                    "请先选购商品。".toast()
                    return
                }
                // Choosing a pay way here starts the order at once. The llPayType branch below
                // only changes the selection.
                val dialog = SelectedOrderPayDialog(this) {
                    payFlag = it
                    when (payFlag) {
                        1 -> tvPayName.text = "微信支付"
                        2 -> tvPayName.text = "支付宝支付"
                        3 -> tvPayName.text = "钱包余额"
                    }
                    placeOrder()
                }
                // Opens the dialog with the current way already marked.
                dialog.setSelectedItem(payFlag)
                dialog.show()

            }
            R.id.llAddress -> {//选择地址
                val intent = Intent(this, AddressManagerActivity::class.java)
                // Type 2 opens the manager in pick mode. The chosen address comes back under
                // request code 1001.
                intent.putExtra("type", 2)
                startActivityForResult(intent, 1001)
            }
            R.id.llPayType -> {//选择支付方式
                val dialog = SelectedOrderPayDialog(this) {
                    payFlag = it
                    when (payFlag) {
                        1 -> tvPayName.text = "微信支付"
                        2 -> tvPayName.text = "支付宝支付"
                        3 -> tvPayName.text = "钱包余额"
                    }
                }
                dialog.setSelectedItem(payFlag)
                dialog.show()
            }
            R.id.ivService -> {//服务
                val commonDlg = CommonDialog("温馨提示", "您确定要联系客服吗？", this) {
                    if (it == 1) {
                        // Nothing is dialled while the member has not been loaded.
                        val member = app!!.member ?: return@CommonDialog
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + member.servicePhone))
                        startActivity(intent)
                    }
                }
                commonDlg.setFuntTitle("取消", "联系客服")
                commonDlg.show()
            }
        }
    }

    /**
     * Checks the address first. For the wallet, a member with paypwdFlag 0 is offered the password
     * settings screen under request 1000, and the order is not placed. Otherwise the password
     * dialog collects the password and then calls placeGoods. WeChat and Alipay go straight to
     * placeGoods.
     */
    private fun placeOrder() {
        if (address == null) {
            "请选择收货地址".toast()
            return
        }
        // Cleared before each attempt, so a password typed for an earlier wallet order is not sent
        // with a WeChat or Alipay order.
        paypwd = ""
        if (payFlag == 3) {
            if (app!!.member!!.paypwdFlag == 0) {
                val commonDlg = CommonDialog("提示", "请先设置支付密码？", this) {
                    if (it == 1) {
                        val intent = Intent(this, SettingPayPwdActivity::class.java)
                        startActivityForResult(intent, 1000)
                    }
                }
                commonDlg.show()
                return
            } else {
                val dialog = PayPwdDialog(this) {
                    paypwd = it.toString()
                    placeGoods()
                }
                dialog.show()
            }
        } else {
            placeGoods()
        }
    }

    /**
     * Sends fare 0.0, an empty coupon id and couponmoney 0.0, not the freight and coupon values
     * calTotal shows. On status "ok" the order id in result.data goes to the payment step.
     */
    fun placeGoods() {
        val postModel: ShopCarOrderRequest = ShopCarOrderRequest()
        postModel.token = getToken()
        postModel.payway = payFlag
        postModel.fare = 0.0
        postModel.paypwd = paypwd
        postModel.username = address!!.name
        postModel.userprovince = address!!.provice
        postModel.usercity = address!!.city
        postModel.userarea = address!!.area
        postModel.useraddress = address!!.address
        postModel.userphone = address!!.phone
        postModel.couponid = ""
        postModel.couponmoney = 0.0
        postModel.note = etNote.text.toString()
        postModel.ordertype = type
        postModel.arrivetime = ""
        // Re-enabled when the order fails or the payment ends, so one tap posts one order.
        tvOkPay.isEnabled = false

        http {
            url = ServiceUrl.shopCarOrderUrl
            httpType = HttpType.POST
            body = postModel.parameters
            success {
                val result = Gson().fromJson(it, ShopCarOrderResult::class.java)
                // The server message is shown whatever the status is.
                result.msg.toast()
                if (result.status == "ok") {
                    // payFlag is read when the response arrives, not when the request was sent.
                    when (payFlag) {
                        1 -> {
                            wxPay(result.data)
                        }
                        2 -> {
                            aliPay(result.data)
                        }
                        3 -> {
                            "支付成功".toast()
                            lqPay(result.data)
                        }
                    }
                } else {
                    tvOkPay.isEnabled = true
                }
            }
            fail {
                tvOkPay.isEnabled = true
                it.msg.toast()
            }
        }
    }

    //钱包支付成功
    fun lqPay(orderid: String) {
        // For the wallet, the order request itself carries the payment, so the screen goes
        // straight to the order list with viewflag 1.
        val intent = Intent(this, OrderActivity::class.java)
        intent.putExtra("viewflag", 1)
        startActivity(intent)
        tvOkPay.isEnabled = true
        setResult(2000)
        finish()
    }

    /**
     * A type of 2 or less loads the cart from the server. Otherwise a single ShopProduct must be
     * in the "data" extra, and the cast throws if it is missing. In that branch data stays null,
     * so calTotal adds no freight or coupon, only the goods.
     */
    override fun initData() {
        super.initData()
        type = getIntExtra("type")
        if (type <= 2) {
            loadingData()
        } else {
            datas.add(intent.getSerializableExtra("data") as ShopProduct)
            adapter.notifyDataSetChanged()
            calTotal()
        }
    }

    /**
     * Posts the token and type. Only an "ok" status reaches bindingDataToView, and any other
     * status leaves the screen as it was, with no message.
     */
    private fun loadingData() {
        val postModel: FreightByShopCarRequest = FreightByShopCarRequest()
        postModel.token = getToken()
        postModel.type = type

        http {
            url = ServiceUrl.freightByShopCarUrl
            httpType = HttpType.POST
            body = postModel.parameters
            success {
                val result = Gson().fromJson(it, FreightByShopCarResult::class.java)
                if (result.status == "ok") {
                    bindingDataToView(result.data)
                }
            }
            fail {
                it.msg.toast()
            }
        }
    }

    /**
     * Replaces the contents of datas instead of assigning a new list, so the adapter keeps the
     * same reference. The address is overwritten with the server's one, also when this runs again
     * after the password settings screen returns.
     */
    internal fun bindingDataToView(data: FreightByProduct?) {
        if (data != null) {
            this.data = data
            datas.clear()
            // Throws if the response has no goods list.
            datas.addAll(data.goods!!)
            adapter.notifyDataSetChanged()
            this.address = data.address
            calTotal()
        }
    }

    /**
     * Total = sum(amount × price) + firstmoney − first coupon's discount. For example, 2 × 10.0 +
     * 5 − 3 = 22.0. Only coupons[0] is applied. The labels are reset to zero first, so a null data
     * shows zero freight and coupon and the goods alone. A null coupons list throws.
     */
    private fun calTotal() {
        tvFree.text = "0.00元"
        tvCounp.text = "-￥0.00元"
        var price: Double = 0.00
        val freight = data
        // For example, items of 2 × 10.0 and 1 × 5.5 give 25.5 before freight.
        datas.forEach {
            price += it.amount * it.price
        }
        if (data != null) {
            tvFree.text = String.format("%s元", freight!!.firstmoney)
            price += freight.firstmoney.toDouble()

            val coupons = data!!.coupons
            if (coupons!!.size > 0) {
                tvCounp.text = String.format("-￥%s元", coupons[0].discount)
                price -= coupons[0].discount.toDouble()
            }

        }

        val myAddress = this.address

        // An address with an empty province counts as no address and shows the placeholder texts.
        if (myAddress != null && myAddress.provice != "") {
            tvAddress.text = String.format("%s%s%s%s", myAddress.provice, myAddress.city, myAddress.area, myAddress.address)
            // 手机号只显示前三位和后四位
            var phone = myAddress.phone
            if (phone != null && phone.length >= 11) {
                // For example, "12345678901" becomes "123****8901". Numbers shorter than 11
                // characters are shown unmasked.
                phone = phone.substring(0, 3) + "****" + phone.substring(phone.length - 4, phone.length)
            }
            tvName.text = String.format("%s (%s)", myAddress.name, phone)
        } else {
            tvAddress.text = "请选择收货地址"
            tvName.text = "姓名"


        }

        // Double.toString is used, so a total of 22 shows as "22.0", not "22.00".
        tvPrice.text = price.toString()
        tvPrice2.text = price.toString()


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request 1000 is the pay password settings screen. Returning with 2000 reloads the cart,
        // freight and address.
        if (requestCode == 1000 && resultCode == 2000) {
            loadingData()
        } else if (requestCode == 1001 && resultCode == 2000 && data != null) {
            // The address picker returns an AddressInfo under "data"; its header back returns none.
            address = data.getSerializableExtra("data") as AddressInfo
            calTotal()
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_place_order
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * views. The worker thread in alpayAuthTask only posts to it.
     */
    var handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg!!.what) {
                3000 -> {
                    val data: Map<String, String> = msg.obj as Map<String, String>
                    val aliPayResult: AuthResult = AuthResult(data, true, false)
                    // Only status "9000" takes the success branch, which opens the order list with
                    // viewflag 3. Any other status shows a failure toast and opens it with
                    // viewflag 1. Both branches finish this screen.
                    if ("9000" == aliPayResult.resultStatus) {
                        val intent = Intent(this@PlaceOrderActivity, OrderActivity::class.java)
                        intent.putExtra("viewflag", 3)
                        startActivity(intent)
                        tvOkPay.isEnabled = true
                        setResult(2000)
                        finish()
                    } else {
                        "支付宝支付失败".toast()
                        val intent = Intent(this@PlaceOrderActivity, OrderActivity::class.java)
                        intent.putExtra("viewflag", 1)
                        startActivity(intent)
                        tvOkPay.isEnabled = true
                        setResult(2000)
                        finish()
                    }
                }
            }
        }
    }

    var iwxapi: IWXAPI? = null
    /**
     * Creates the WeChat API object, which wxAuthTask needs before any payment. It also passes the
     * launch intent to the SDK, and onNewIntent does the same for later intents.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        iwxapi = WXAPIFactory.createWXAPI(this, null)
        iwxapi!!.registerApp("YOUR_WECHAT_APP_ID")
        iwxapi!!.handleIntent(intent, this)
    }

    /**
     * Copies the server-signed prepay fields into a PayReq and sends it on a new thread. A null
     * data throws there, off the main thread.
     */
    fun wxAuthTask(data: WxpayModel?) {
        Thread(Runnable {
            val req = PayReq()
            req.appId = data!!.appid
            req.partnerId = data.partnerid
            req.prepayId = data.prepayid
            req.packageValue = "Sign=WXPay"
            req.nonceStr = data.noncestr
            req.timeStamp = data.timestamp
            req.sign = data.sign
            iwxapi!!.sendReq(req)
        }).start()
    }

    /**
     * Asks the server for WeChat prepay parameters for this order id. The server message is
     * toasted, and only status "ok" goes on to wxAuthTask.
     */
    fun wxPay(orderid: String) {
        val postModel: WxpayRequest = WxpayRequest()
        postModel.token = getToken()
        postModel.orderid = orderid
        http {
            url = ServiceUrl.wxpayUrl
            httpType = HttpType.POST
            body = postModel.parameters
            success {
                val result = Gson().fromJson(it, WxpayResult::class.java)
                result.msg.toast()
                if (result.status == "ok") {
                    wxAuthTask(result.data)
                }
            }
            fail {
                it.msg.toast()
            }

        }


    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a worker thread. Its result map goes
     * to the handler as message 3000.
     */
    fun alpayAuthTask(orderInfo: String) {
        Thread(Runnable {
            val alipay = PayTask(this)
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = 3000
            msg.obj = result
            handler.sendMessage(msg)
        }).start()
    }

    /**
     * The server's data field is the order string passed to alpayAuthTask. A non-ok status shows
     * nothing.
     */
    fun aliPay(orderid: String) {
        val postModel: AliPayRequest = AliPayRequest()
        postModel.token = getToken()
        postModel.orderid = orderid

        http {
            url = ServiceUrl.aliPayUrl
            httpType = HttpType.POST
            body = postModel.parameters
            success {
                val result = Gson().fromJson(it, AliPayResult::class.java)
                if (result.status == "ok") {
                    alpayAuthTask(result.data)
                }
            }
            fail {
                it.msg.toast()
            }

        }
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.e("ssss-------", "onNewIntent")
        // Replaces the stored intent, so later getIntent calls see the newest one, then lets the
        // SDK read it.
        setIntent(intent)
        iwxapi!!.handleIntent(intent, this)
    }

    /**
     * Only shows toasts and logs by response type and error code. It neither re-enables tvOkPay
     * nor closes the screen.
     */
    override fun onResp(baseResp: BaseResp) {
        Log.e("ssss---2", "onResp")
        when (baseResp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    "支付成功".toast()
                    Log.e("ssss", "支付成功11")
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    "分享成功".toast()
                    Log.e("ssss", "分享成功11")
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    "授权成功".toast()
                    Log.e("ssss", "授权成功11")
                }
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    "取消支付".toast()
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    "取消分享".toast()
                }
            }
        }


    }


    override fun onReq(baseReq: BaseReq) {

    }

    /**
     * Actions 6000 and 6001 do the same thing: they open the order list with viewflag 1, re-enable
     * the button, set result 2000 and finish. Other actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun studentEventBus(msg: EventBusModel) {

        when (msg.action) {
            6000 -> {
                val intent = Intent(this, OrderActivity::class.java)
                intent.putExtra("viewflag", 1)
                startActivity(intent)
                tvOkPay.isEnabled = true
                setResult(2000)
                finish()
            }
            6001 -> {
                val intent = Intent(this, OrderActivity::class.java)
                intent.putExtra("viewflag", 1)
                startActivity(intent)
                tvOkPay.isEnabled = true
                setResult(2000)
                finish()
            }
        }

    }

    override fun invasionStatusBar(): Boolean {
        return true
    }

}
