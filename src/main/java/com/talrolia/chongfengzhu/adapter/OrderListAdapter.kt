/*
 * Shows a list of order items, each row with its status and up to three action buttons, and runs
 * those actions against the order service. The adapter binds each item through its holder. The
 * holder sets button labels from the order state, and onClick later picks the action from those
 * same labels. Cancel, delete and confirm-receipt first ask in a dialog, then post to the server.
 * On an "ok" reply the shared item is changed in place or removed, and the whole list is redrawn.
 * Pay and review open another activity for a result.
 */
package com.talrolia.chongfengzhu.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.OrderCommentActivity
import com.talrolia.chongfengzhu.activity.OrderInfoActivity
import com.talrolia.chongfengzhu.http.ServiceUrl
import com.talrolia.chongfengzhu.http.order.OrderCancelRequest
import com.talrolia.chongfengzhu.http.order.OrderCancelResult
import com.talrolia.chongfengzhu.http.order.OrderListProduct
import com.talrolia.common.http.HttpType
import com.talrolia.common.http.http
import com.talrolia.common.utils.token
import com.talrolia.common.view.CommonDialog
import pers.victor.ext.toast

class OrderListAdapter(context: Context, datas: List<OrderListProduct>):
    BaseQuickAdapter<OrderListProduct, OrderListAdapter.OrderListHolder>(R.layout.item_order, datas) {

    /**
     * A separate copy of the list passed in; redraws and removals in this file use the base
     * adapter's mData instead.
     */
    var datas: ArrayList<OrderListProduct> = ArrayList()
    var context: Context = context

    init {
        this.datas.addAll(datas)
    }

    /**
     * The holder is built by the base adapter, so the back-reference is set on every bind, before
     * any click can call optionOrder.
     */
    override fun convert(helper: OrderListHolder?, item: OrderListProduct?) {
        helper?.adapter=this
        helper?.bindingDataToView(item)
    }

    /**
     * Holds one row's views and handles all three buttons itself, dispatching on the text shown on
     * the tapped button.
     */
    class OrderListHolder(view: View): BaseViewHolder(view), View.OnClickListener{
        var tvOrderNum: TextView = view.findViewById(R.id.tvOrderNum)
        var tvGoodsName: TextView = view.findViewById(R.id.tvGoodsName)
        var tvOrderType: TextView = view.findViewById(R.id.tvOrderType)
        var vOrderType: View = view.findViewById(R.id.vOrderType)
        var tvOrderStatus: TextView = view.findViewById(R.id.tvOrderStatus)
        var tvPrice: TextView = view.findViewById(R.id.tvPrice)
        var tvOrderTime: TextView = view.findViewById(R.id.tvOrderTime)
        var btnFun1: Button = view.findViewById(R.id.btnFun1)
        var btnFun2: Button = view.findViewById(R.id.btnFun2)
        var btnFun3: Button = view.findViewById(R.id.btnFun3)
        /**
         * Must be set by convert before a click reaches optionOrder, or reading it throws.
         */
        lateinit var adapter: OrderListAdapter

        init {
            btnFun1.setOnClickListener(this)
            btnFun2.setOnClickListener(this)
            btnFun3.setOnClickListener(this)
        }

        /**
         * Set only by bindingDataToView; after a successful action the holder changes or removes
         * this same object.
         */
        lateinit var data: OrderListProduct

        fun bindingDataToView(data: OrderListProduct?){
            // A null item throws here rather than showing an empty row.
            this.data = data!!
            tvOrderNum.text = data.orderno
            tvGoodsName.text = data.productname
            tvOrderType.visibility = if(data.ordertype == 1) View.VISIBLE else View.GONE
            vOrderType.visibility = if(data.ordertype == 1) View.VISIBLE else View.GONE

            // Rows are recycled, so every button is hidden first; otherwise a previous order's
            // buttons would stay visible where this state shows none.
            btnFun1.visibility = View.GONE
            btnFun2.visibility = View.GONE
            btnFun3.visibility = View.GONE

            // The labels written here are the keys that onClick matches. For example, state 4
            // shows delete and review, and state 5 shows only delete.
            when(data.state){
                /*1待付款，2待接单，3待配送，4已送达，5已评价，6已取消*/
                1 -> {
                    tvOrderStatus.text = "待支付"
                    btnFun1.visibility = View.VISIBLE
                    btnFun1.text = "取消"
                    btnFun2.visibility = View.VISIBLE
                    btnFun2.text = "去支付"
                }

                2 -> {
                    tvOrderStatus.text = "待接单"
                    btnFun1.visibility = View.VISIBLE
                    btnFun1.text = "取消"
                    btnFun2.visibility = View.VISIBLE
                    btnFun2.text = "确认收货"
                }

                3 -> {
                    tvOrderStatus.text = "待配送"
                    btnFun2.visibility = View.VISIBLE
                    btnFun2.text = "确认收货"
                }

                4 ->{
                    tvOrderStatus.text = "已送达"
                    btnFun1.visibility = View.VISIBLE
                    btnFun1.text = "删除"
                    btnFun2.visibility = View.VISIBLE
                    btnFun2.text = "去评价"
                }

                5 -> {
                    tvOrderStatus.text = "已评价"
                    btnFun1.visibility = View.VISIBLE
                    btnFun1.text = "删除"
                }

                6->{
                    tvOrderStatus.text = "已取消"
                    btnFun1.visibility = View.VISIBLE
                    btnFun1.text = "删除"
                }

                else -> {}
            }

            tvPrice.text = data.total
            tvOrderTime.text = data.ordertime
        }

        override fun onClick(view: View?) {
            // Clicks on anything that is not a Button are ignored, since the label is the only
            // dispatch key.
            if(view !is Button) return
            val context = view.context
            when(view.text.toString()){
                "确认收货" -> {
                    // The view's context is cast to Activity, so rows must sit inside an Activity.
                    // Only a callback value of 1 sends the request.
                    CommonDialog("确认收货", "请在收到商品后，再确认收货？", context as Activity, {
                        if (it == 1) optionOrder(3, data.orderid)
                    }).show()
                }

                "删除" -> {
                    CommonDialog("删除订单", "您确定要删除订单吗？", context as Activity, {
                        if (it == 1) optionOrder(2, data.orderid)
                    }).show()
                }

                "取消" -> {
                    CommonDialog("取消订单", "您确定要取消订单吗？", context as Activity, {
                        if (it == 1) optionOrder(1, data.orderid)
                    }).show()
                }

                "去支付" -> {
                    // The hosting activity gets the outcome in onActivityResult with request code
                    // 1000; this row is not refreshed here.
                    val intent = Intent(context, OrderInfoActivity::class.java)
                    intent.putExtra("orderid", data.orderid)
                    (view.context as Activity).startActivityForResult(intent, 1000)
                }

                "去评价" -> {
                    val intent = Intent(context, OrderCommentActivity::class.java)
                    intent.putExtra("orderid", data.orderid)
                    (view.context as Activity).startActivityForResult(intent, 1000)
                }
            }
        }

        /*flag
        1取消订单，
        2删除订单，
        3确认收货*/
        private fun optionOrder(action:Int, orderid: String){
            // The action number is sent as the flag, so the values 1 to 3 must match the branches
            // below.
            val request = OrderCancelRequest()
            request.token = token
            request.orderid = orderid
            request.flag = action

            // Runs as a POST with the token from the shared utils; only a status of "ok" changes
            // local data.
            http {
                this.url = ServiceUrl.orderCancelUrl
                this.httpType = HttpType.POST
                this.body = request.parameters
                this.success {
                    val result = Gson().fromJson<OrderCancelResult>(it, OrderCancelResult::class.java)
                    when(result.status){
                        "ok" -> {
                            // The list is updated locally instead of being fetched again. Example:
                            // confirming cancel on a state-1 order sends flag 1, the item becomes
                            // state 6, and the redraw shows only the delete button.
                            when(action){
                                1->{
                                    data.state = 6
                                    adapter.notifyDataSetChanged()
                                }
                                2->{
                                    // Removal goes by object equality on the item bound to this
                                    // row, then the full list is redrawn.
                                    adapter.mData.remove(data)
                                    adapter.notifyDataSetChanged()
                                }
                                3->{
                                    data.state = 4
                                    adapter.notifyDataSetChanged()
                                }

                            }
                        }

                        else -> {}
                    }
                }

                // A transport failure shows its message as a toast, while a reply that is not "ok"
                // is dropped without any message.
                this.fail {
                    it.msg.toast()
                }
            }
        }
    }

}
