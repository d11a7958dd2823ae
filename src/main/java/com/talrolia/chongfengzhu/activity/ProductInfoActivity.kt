/*
 * Shows one product's detail page and lets the user change how much of it is in the cart. initData
 * reads the product id and type from the intent, then loadingData posts a request; when the status
 * is "ok", bindingDataToView stores the product in the lateinit data field and fills the banner
 * pager, prices, HTML description and comment list. The quantity buttons do nothing until that
 * field is set. Every cart change goes through addCart, and type 2 selects preprice (or a unit's
 * price) where other types use mprice, both on screen and in requests.
 */
package com.talrolia.chongfengzhu.activity

import android.content.Intent
import android.graphics.Paint
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.base.SrtBaseActivity
import com.talrolia.chongfengzhu.adapter.AdPagerAdapter
import com.talrolia.chongfengzhu.adapter.CommentInfoAdapter
import com.talrolia.chongfengzhu.dialog.ProductSpecsDialog
import com.talrolia.chongfengzhu.http.ServiceUrl
import com.talrolia.chongfengzhu.http.business.CommentInfo
import com.talrolia.chongfengzhu.http.business.ProductInfo
import com.talrolia.chongfengzhu.http.business.ProductInfoRequest
import com.talrolia.chongfengzhu.http.business.ProductInfoResult
import com.talrolia.chongfengzhu.http.business.UnitEntity
import com.talrolia.chongfengzhu.http.order.AddShopCarRequest
import com.talrolia.chongfengzhu.http.order.AddShopCarResult
import com.talrolia.chongfengzhu.http.order.MyShopCarListRequest
import com.talrolia.chongfengzhu.http.order.MyShopCarListResult
import com.talrolia.chongfengzhu.model.BannerEntity
import com.talrolia.chongfengzhu.model.ViewImagesEntity
import com.talrolia.common.base.EventBusModel
import com.talrolia.common.http.HttpType
import com.talrolia.common.http.http
import com.talrolia.common.view.CommonDialog

import kotlinx.android.synthetic.main.activity_product_info.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pers.victor.ext.toast

/**
 * 商品详情页
 */
class ProductInfoActivity : SrtBaseActivity() {

    override fun bindLayout() = R.layout.activity_product_info

    override fun invasionStatusBar() = true

    /**
     * The comment adapter wraps the same datas list that bindingDataToView clears and refills, so
     * notifyDataSetChanged is enough to show new comments without building a new adapter.
     */
    override fun initWidgets() {
        super.initWidgets()
        // The empty studentEventBus method below is this class's @Subscribe method; EventBus
        // rejects registering a class that has none.
        registerEventBus()
        rvComment.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        adapter = CommentInfoAdapter(this, datas)
        rvComment.adapter = adapter
    }

    override fun setListener() {
        super.setListener()
        // Each view registered here sends its taps to onWidgetsClick, which picks the branch by
        // view id.
        click(ivBack)
        click(llGwc)
        click(ivJian)
        click(ivAdd)
        click(tvbmaz)
    }

    override fun onWidgetsClick(v: View) {
        super.onWidgetsClick(v)
        when (v.id) {
            R.id.ivBack -> finish()
            // This branch only shows the follow-up prompt after the login check; it sends no cart
            // request itself.
            R.id.tvbmaz -> {
                if (isLogin()) {
                    addSuccess()
                }
            }
            R.id.llGwc -> {//购物车
                if (isLogin()) {
                    val intent = Intent(this, ShoppingCartActivity::class.java)
                    // The type is forwarded so the cart screen opens in the same pricing mode as
                    // this page.
                    intent.putExtra("type", type)
                    startActivity(intent)
                }
            }
            R.id.ivAdd -> {
                // Taps before bindingDataToView has set the lateinit data are ignored. With no
                // units the counter is sent directly; otherwise the specs dialog supplies the unit
                // and quantity.
                if (isLogin() && ::data.isInitialized) {
                    if (data.units!!.size == 0) {
                        amount++
                        tvAmount.text = amount.toString()
                        // The price sent matches the one shown in tvButie1: preprice for type 2,
                        // otherwise mprice.
                        if (type == 2) {
                            addCart(data.id, "", "", data.preprice, amount)
                        } else {
                            addCart(data.id, "", "", data.mprice, amount)
                        }
                    } else {
                        // The dialog's callback supplies the chosen unit and quantity, and the
                        // unit's price or mprice is picked by the same type rule as the plain
                        // counter.
                        val dialog = ProductSpecsDialog(this) { entity, num ->
                            if (type == 2) {
                                addCart(data.id, entity!!.id, entity.name, entity.price.toString(), num)
                            } else {
                                addCart(data.id, entity!!.id, entity.name, entity.mprice.toString(), num)
                            }
                        }
                        // The cast throws ClassCastException if units holds any list type other
                        // than ArrayList.
                        dialog.setSpecsDatas(data.units as ArrayList<UnitEntity>, 0)
                        dialog.show()
                    }
                }
            }
            R.id.ivJian -> {
                if (isLogin() && ::data.isInitialized) {
                    if (data.units!!.size == 0) {
                        // Decrementing is clamped at zero: with amount 0, a tap gives -1, which is
                        // reset to 0, and 0 is still sent to the server.
                        amount--
                        if (amount < 0) amount = 0
                        tvAmount.text = amount.toString()
                        if (type == 2) {
                            addCart(data.id, "", "", data.preprice, amount)
                        } else {
                            addCart(data.id, "", "", data.mprice, amount)
                        }
                    } else {
                        val dialog = ProductSpecsDialog(this) { entity, num ->
                            if (type == 2) {
                                addCart(data.id, entity!!.id, entity.name, entity.price.toString(), num)
                            } else {
                                addCart(data.id, entity!!.id, entity.name, entity.mprice.toString(), num)
                            }
                        }
                        dialog.setSpecsDatas(data.units as ArrayList<UnitEntity>, 0)
                        dialog.show()
                    }
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        // Both fields must be set before loadingData, because its request reads dataid and type.
        dataid = getStringExtra("dataid")
        type = getIntExtra("type")
        loadingData()
    }

    /**
     * 加入购物车
     */
    private fun addCart(productid: String, unitid: String, unitname: String, price: String, amount: Int) {
        // The amount sent is the full count, not a change. With amount 2, one tap on ivAdd sends
        // 3.
        val request = AddShopCarRequest().apply {
            this.token = com.talrolia.common.utils.token
            this.productid = productid
            this.unitid = unitid
            this.amount = amount
            // The type comes from the activity field rather than a parameter, so every cart entry
            // carries the page's mode.
            this.type = this@ProductInfoActivity.type
            this.unitname = unitname
            this.price = price
        }
        http {
            url = ServiceUrl.addShopCarUrl
            httpType = HttpType.POST
            body = request.parameters
            success {
                val result = Gson().fromJson(it, AddShopCarResult::class.java)
                // Only failures produce a toast; on success the counter that was already updated
                // on screen stands as is.
                if (result.status != "ok") {
                    result.msg.toast()
                }
            }
            fail {
                it.msg.toast()
            }
        }
    }

    /**
     * 加入菜篮后的提示
     */
    private fun addSuccess() {
        // A result of 0 opens the cart in the current type; a result of 1 stays here and refreshes
        // the cart badge.
        val dialog = CommonDialog("温馨提示", "商品已加入菜篮中，是否继续选购？", this) {
            when (it) {
                0 -> {
                    val intent = Intent(this, ShoppingCartActivity::class.java)
                    intent.putExtra("type", type)
                    startActivity(intent)
                }
                1 -> loadingShopingCart()
            }
        }
        dialog.setFuntTitle("去结算", "继续选购")
        dialog.show()
    }

    /**
     * 详情
     */
    private fun loadingData() {
        val request = ProductInfoRequest().apply {
            this.token = com.talrolia.common.utils.token
            this.productid = dataid
            this.type = this@ProductInfoActivity.type
        }
        http {
            url = ServiceUrl.productInfoUrl
            httpType = HttpType.POST
            body = request.parameters
            success {
                val result = Gson().fromJson(it, ProductInfoResult::class.java)
                // A non-"ok" status is dropped without a message, so data may stay uninitialized
                // and the quantity buttons stay inactive.
                if (result.status == "ok") {
                    bindingDataToView(result.data)
                }
            }
            fail {
                it.msg.toast()
            }
        }
    }

    internal fun bindingDataToView(data: ProductInfo?) {
        if (data != null) {
            this.data = data
            // The gallery is a comma-separated list with empty entries skipped. "a.jpg,,b.jpg,"
            // gives two banners and the counter "1/2".
            val imgs = data.gallery.split(',')
            val imgsList = ArrayList<BannerEntity>()
            imgs.forEach {
                if (it != "") {
                    val banner = BannerEntity().apply {
                        this.image = it
                    }
                    imgsList.add(banner)
                    imgDatas.add(ViewImagesEntity(it))
                }
            }
            // A new pager adapter is made on each bind; startAd starts the timer that onDestroy
            // cancels.
            imgAdapter = AdPagerAdapter(vpAds, this, imgsList)
            vpAds.adapter = imgAdapter
            imgAdapter.startAd()
            if (imgsList.size > 0) {
                tvAdNums.text = "1/${imgsList.size}"
            } else {
                tvAdNums.text = "0/0"
            }
            tvName.text = data.name
            tvYxl.text = String.format("月售%d", data.salenum)
            tvPrice1.text = String.format("￥%s", data.price)
            // Strike-through is added to the paint flags, so the list price is drawn crossed out.
            tvPrice1.paint.flags = tvPrice1.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            if (type == 2) {
                tvButie1.text = String.format("￥%s", data.preprice)
            } else {
                tvButie1.text = String.format("￥%s", data.mprice)
            }
            // The counter starts from the server's amount, so later taps on ivAdd and ivJian
            // continue from the quantity already in the cart.
            amount = data.amount
            tvAmount.text = data.amount.toString()
            tvDesc.text = data.outhinfo
            // 详情html代码。
            var html = "<head>\n" +
                    "  <meta charset=\"utf-8\">\n" +
                    "  <meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0\">" +
                    "</head>\n"
            html += "<style>\n" +
                    "    img{\n" +
                    "      width: 100%;\n" +
                    "      max-width: 100%;\n" +
                    "    }\n" +
                    "  </style>"
            html += "  <body>"
            // This rejoins entities split by a space, for example "& nbsp;" becomes "&nbsp;", and
            // turns max-width rules in the content into min-width.
            html += data.content.replace("& ", "&").replace("max-width", "min-width")
            html += "<style>\n" +
                    "    img{\n" +
                    "      width: 100%;\n" +
                    "      max-width: 100%;\n" +
                    "    }\n" +
                    "  </style>"
            html += " </body>\n" +
                    "</html>"
            // With a null base URL, relative paths in the content cannot be resolved against a
            // host, so only absolute image links load.
            wvView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
            //评价
            datas.clear()
            // Clearing first means a reload replaces the comments instead of appending to them.
            datas.addAll(data.commentInfos!!)
            adapter.notifyDataSetChanged()
        }

    }

    /**
     * 购物车
     */
    private fun loadingShopingCart() {
        val request = MyShopCarListRequest().apply {
            this.token = com.talrolia.common.utils.token
            this.type = this@ProductInfoActivity.type
        }
        http {
            url = ServiceUrl.myShopCarListUrl
            httpType = HttpType.POST
            body = request.parameters
            success {
                val result = Gson().fromJson(it, MyShopCarListResult::class.java)
                if (result.status == "ok") {//成功
                    // The badge shows how many entries the cart list has, not the summed quantity.
                    // Two products at three each display "2".
                    tvCartRad.text = result.data!!.size.toString()
                }
            }
            fail {
                it.msg.toast()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1000 ->
                when (resultCode) {
                    // Reloading runs bindingDataToView again, which resets amount, prices and
                    // comments from the server.
                    2000 ->
                        loadingData()
                }
        }
    }

    /**
     * EventBus回调(主线程)
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun studentEventBus(msg: EventBusModel) {
    }

    /** Stops the banner timer, which would otherwise keep paging after the screen is gone. */
    override fun onDestroy() {
        super.onDestroy()
        if (::imgAdapter.isInitialized) imgAdapter.timer?.cancel()
    }

    /**
     * Set only in bindingDataToView, so onDestroy checks isInitialized before cancelling its
     * timer.
     */
    lateinit var imgAdapter: AdPagerAdapter
    lateinit var adapter: CommentInfoAdapter
    /**
     * Holds the last product from the server; the click handlers test isInitialized before reading
     * it.
     */
    lateinit var data: ProductInfo

    var dataid = ""
    /**
     * A value of 2 selects preprice pricing; the value is sent with every request and passed to
     * the cart screen.
     */
    var type = 1
    /**
     * Shown in tvAmount and seeded from the server; ivJian never lets it drop below zero.
     */
    var amount = 0

    /**
     * Gets one entry for each non-empty gallery URL on every bind.
     */
    var imgDatas: ArrayList<ViewImagesEntity> = arrayListOf()
    var datas: ArrayList<CommentInfo> = arrayListOf()
}
