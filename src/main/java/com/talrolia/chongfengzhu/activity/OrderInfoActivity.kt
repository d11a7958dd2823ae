/*
 * Shows one order's details fetched from the server and lets the user act on the order. initData
 * reads the order id from the intent and calls loadingData, which posts an OrderInfoRequest and
 * hands a successful result to bindingDataToView. That method stores the detail in data, switches
 * between the map layout and the plain header, and relabels btnFun2 according to driverstatus. A
 * click on btnFun2 dispatches on that label, and the cancel, confirm and delete actions go through
 * optionOrder, which reloads the order on success so the label follows the new status. The other
 * buttons dial the riderphone held in data.
 */
package com.talrolia.chongfengzhu.activity

import android.content.Intent
import android.net.Uri
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.base.SrtBaseActivity
import com.talrolia.chongfengzhu.adapter.OrderGoodsAdapter
import com.talrolia.chongfengzhu.http.ServiceUrl
import com.talrolia.chongfengzhu.http.order.OrderCancelRequest
import com.talrolia.chongfengzhu.http.order.OrderCancelResult
import com.talrolia.chongfengzhu.http.order.OrderInfoDetail
import com.talrolia.chongfengzhu.http.order.OrderInfoRequest
import com.talrolia.chongfengzhu.http.order.OrderInfoResult
import com.talrolia.chongfengzhu.http.order.OrderProductList
import com.talrolia.common.base.EventBusModel
import com.talrolia.common.http.HttpType
import com.talrolia.common.http.http
import com.talrolia.common.view.CommonDialog

import kotlinx.android.synthetic.main.activity_order_info.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pers.victor.ext.toast

class OrderInfoActivity:SrtBaseActivity() {

    /**
     * Order id from the "orderid" extra; both requests send it, so initData must set it before the
     * first load.
     */
    var orderid = ""

    /**
     * Starts as a fresh OrderInfoDetail and is replaced only when bindingDataToView receives a
     * non-null detail; the dial actions read riderphone from it.
     */
    var data = OrderInfoDetail()
    /**
     * Backing list shared with the adapter; it is refilled in place so the adapter keeps the same
     * reference.
     */
    var datas = arrayListOf<OrderProductList>()
    /**
     * Created in initWidgets over datas; bindingDataToView calls notifyDataSetChanged on it after
     * refilling the list.
     */
    lateinit var adapter: OrderGoodsAdapter

    override fun bindLayout() = R.layout.activity_order_info

    override fun invasionStatusBar() = true

    override fun initWidgets() {
        super.initWidgets()
        // Registers this activity so the @Subscribe method studentEventBus receives EventBusModel
        // posts on the main thread.
        registerEventBus()

        rvData.layoutManager = LinearLayoutManager(this).also { it.orientation = LinearLayoutManager.VERTICAL }
        adapter = OrderGoodsAdapter(this,datas)
        rvData.adapter = adapter
    }

    override fun setListener() {
        super.setListener()
        // Each view registered here is routed to onWidgetsClick by its id.
        click(ivBack)
        click(ivService)
        click(ivShop)
        click(tvShop)
        click(ivPhone)
        click(tvPhone)


        click(btnFun1)
        click(btnFun2)
    }

    override fun onWidgetsClick(v: View) {
        super.onWidgetsClick(v)
        when(v.id){
            R.id.ivBack->{
                // Returns result code 2000 to the caller before closing.
                setResult(2000)
                finish()
            }
            R.id.tvShop,R.id.ivShop,R.id.ivService->{
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("tel:${data.riderphone}")))
            }
            R.id.btnFun2->{
                // The action is chosen by the label text that bindingDataToView set from
                // driverstatus; for example, status 2 gives "取消订单", so confirming the dialog calls
                // optionOrder(1).
                when(btnFun2.text.toString()){
                    "取消订单"->{
                        // The callback acts only when it receives 1; any other value closes
                        // without a request.
                        CommonDialog("温馨提示","您确定要取消该订单吗？",this){
                            if(it == 1){
                                optionOrder(1)
                            }
                        }.apply {
                            setFuntTitle("取消","确定")
                        }.show()
                    }
                    "确认收货"->{
                        CommonDialog("温馨提示","请在收到商品后，再确认收货？",this){
                            if(it == 1){
                                optionOrder(3)
                            }
                        }.apply {
                            setFuntTitle("取消","确认")
                        }.show()
                    }
                    "去评价"->{
                        // Passes the same order id on to OrderCommentActivity.
                        startActivity(Intent(this,OrderCommentActivity::class.java).also {
                            it.putExtra("orderid",orderid)
                        })
                    }
                    "删除订单"->{
                        CommonDialog("温馨提示","您确定要删除该订单吗？",this){
                            if(it == 1){
                                optionOrder(2)
                            }
                        }.apply {
                            setFuntTitle("取消","删除")
                        }.show()
                    }
                    "去支付"->{
                    }
                }
            }
            R.id.btnFun1,R.id.ivPhone,R.id.tvPhone->{
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("tel:${data.riderphone}")))
            }
        }
    }

    override fun initData() {
        super.initData()
        // Read before loadingData, which sends this id.
        orderid = getStringExtra("orderid")
        /**
         * 加载数据
         */
        loadingData()
    }

    private fun optionOrder(action:Int){
        // flag carries the action picked in onWidgetsClick: 1 for cancel, 2 for delete, 3 for
        // confirm receipt.
        val request = OrderCancelRequest().apply {
            token = com.talrolia.common.utils.token
            orderid = this@OrderInfoActivity.orderid
            flag = action
        }
        http {

            url = ServiceUrl.orderCancelUrl
            httpType = HttpType.POST
            body = request.parameters
            success {
                val result = Gson().fromJson(it, OrderCancelResult::class.java)
                // The server message is shown whatever the status; only "ok" reloads the order,
                // which rebinds btnFun2 for the new status.
                result.msg.toast()
                if(result.status == "ok"){
                    loadingData()
                }
            }
            fail {
                it.msg.toast()
            }
        }
    }

    /**
     * 加载数据
     */
    private fun loadingData(){
        val request = OrderInfoRequest().apply {
            token = com.talrolia.common.utils.token
            orderid = this@OrderInfoActivity.orderid
        }
        http {
            url = ServiceUrl.orderInfoUrl
            httpType = HttpType.POST
            body = request.parameters
            success {
                // A non-"ok" result is dropped without a message, and the views keep their
                // previous content.
                val result = Gson().fromJson(it, OrderInfoResult::class.java)
                if(result.status == "ok"){
                    bindingDataToView(result.data)
                }
            }
            fail {
                it.msg.toast()
            }
        }
    }
    /**
     * 绑定数据到视图
     */
    private fun bindingDataToView(data: OrderInfoDetail?){
        // A null detail leaves data and every view unchanged.
        if(data != null) {
            this.data = data
            // Statuses 3 and 4 show the map and the second navigation row and hide the title
            // header; every other status reverses this.
            if (data.driverstatus == 3 || data.driverstatus == 4) {
                mvLocation.visibility = View.VISIBLE
                vHead.visibility = View.GONE
                tvTitle.text = ""
                // The status switch below overwrites this text; for status 4 it becomes "订单已送达".
                tvSdsj2.text = data.receivetime
                llNav2.visibility = View.VISIBLE
                vHead2.visibility = View.VISIBLE
                civHeadImage.visibility = View.VISIBLE
            } else {
                mvLocation.visibility = View.GONE
                vHead.visibility = View.VISIBLE
                tvTitle.text = "订单详情"
                llNav2.visibility = View.GONE
                vHead2.visibility = View.GONE
                civHeadImage.visibility = View.GONE
            }
            // A status outside 1 to 6 leaves btnFun2's label from the previous bind.
            when (data.driverstatus) {
                1 -> {
                    tvSdsj2.text = "待支付"
                    /**
                     * 支付
                     */
                    btnFun2.text = "去支付"
                }
                2 -> {
                    tvSdsj2.text = "等待接单"
                    btnFun2.text = "取消订单"
                }
                3 -> {
                    tvSdsj2.text = data.receivetime
                    btnFun2.text = "确认收货"
                }
                4 -> {
                    tvSdsj2.text = "订单已送达"
                    btnFun2.text = "去评价"
                }
                5 -> {
                    tvSdsj2.text = "订单已评价"
                    btnFun2.text = "删除订单"
                }
                6 -> {
                    tvSdsj2.text = "订单已取消"
                    btnFun2.visibility = View.GONE
                }
            }

            tvPsf.text = data.needpay
            // For example, a couponmoney of "5" is shown as "-￥5".
            tvCoupon.text = String.format("-￥%s", data.couponmoney)
            tvTotalPrice.text = String.format("￥%s", data.realtotalmoney)
            tvSdsj.text = data.receivetime
            // The four address parts are joined with no separator.
            tvAddress.text =
                String.format("%s%s%s%s", data.userprovince, data.usercity, data.userarea, data.useraddress)
            tvQs.text = data.driverName
            tvOrderNum.text = data.ordernum

            // A paytype other than 1, 2 or 3 keeps the previous text.
            when (data.paytype) {
                1 -> {
                    tvPayType.text = "微信支付"
                }
                2 -> {
                    tvPayType.text = "支付宝支付"
                }
                3 -> {
                    tvPayType.text = "余额支付"
                }
            }
            tvOrderTime.text = data.ordertime
            tvOrderNote.text = data.note
            ivPhone.tag = data.riderphone
            tvPhone.tag = data.riderphone

            Glide.with(this).load(data.driverHeadimg).into(civHeadImage)


            // The list is cleared before the new products are added, so a reload replaces the rows
            // instead of appending to them.
            datas.clear()
            datas.addAll(data.products!!)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * 页面返回data
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only for request code 1000 with result code 2000; any other result is ignored.
        if(requestCode == 1000 && resultCode == 2000){
            loadingData()
        }
    }

    /**
     * event bus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun studentEventBus(msg: EventBusModel){

    }
}
