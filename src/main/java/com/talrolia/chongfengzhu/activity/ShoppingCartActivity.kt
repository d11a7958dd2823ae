/*
 * Shows the user's shopping cart for one cart type: it loads the list from the server, keeps a
 * running total and sends quantity updates and deletions. initData reads the type and calls
 * loadingData, whose success path passes items to bindingDataToView; that method appends to the
 * shared datas list, switches between the empty hint and the list, and recomputes the total.
 * Adapter clicks send action 2 to a confirmed delete and any other action to addCart, then
 * recompute the total. Pull-to-refresh and a 2000 result from the order screen both clear datas
 * before reloading, because binding appends rather than replaces.
 */
package com.talrolia.chongfengzhu.activity

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.Gson
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.base.HeadBaseActivity
import com.talrolia.chongfengzhu.adapter.ShopingCartAdapter
import com.talrolia.chongfengzhu.http.ServiceUrl
import com.talrolia.chongfengzhu.http.order.AddShopCarRequest
import com.talrolia.chongfengzhu.http.order.AddShopCarResult
import com.talrolia.chongfengzhu.http.order.DelShopCarRequest
import com.talrolia.chongfengzhu.http.order.DelShopCarResult
import com.talrolia.chongfengzhu.http.order.MyShopCarListRequest
import com.talrolia.chongfengzhu.http.order.MyShopCarListResult
import com.talrolia.chongfengzhu.http.order.ShopProduct
import com.talrolia.common.base.EventBusModel
import com.talrolia.common.http.HttpType
import com.talrolia.common.http.http
import com.talrolia.common.utils.getToken
import com.talrolia.common.view.CommonDialog

import kotlinx.android.synthetic.main.activity_shopping_cart.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pers.victor.ext.toast

class ShoppingCartActivity : HeadBaseActivity() {
    /**
     * Cart type, 1 until initData replaces it with the "type" extra; sent with the list load and
     * add-to-cart requests and passed on to PlaceOrderActivity.
     */
    var type = 1
    override fun bindLayout(): Int = R.layout.activity_shopping_cart

    override fun initWidgets() {
        super.initWidgets()
        registerEventBus()

        rvData.setLayoutManager(LinearLayoutManager(this@ShoppingCartActivity).apply {
            orientation = LinearLayoutManager.VERTICAL
        })
        adapter = ShopingCartAdapter(this@ShoppingCartActivity, datas).apply {
            onItemClickListener = (object : ShopingCartAdapter.OnItemClickListener {
                override fun onItemClick(data: ShopProduct, action: Int) {

                    when (action) {
                        2 -> removeGoods(data)
                        else -> addCart(data)
                    }

                    // Runs as soon as the click is handled, before any server reply, so for a
                    // delete the item is still in datas here; the delete's own success path
                    // recomputes after removal.
                    calTotal()
                }
            })
        }
        rvData.addItemDecoration(DividerItemDecoration(this@ShoppingCartActivity, RecyclerView.VERTICAL))
        rvData.setAdapter(adapter)
    }


    /**
     * 计算总的价格
     */
    internal fun calTotal() {
        // Sums price × amount, e.g. 2.5 × 3 + 4.0 × 1 = 11.5, shown with two decimals as "11.50".
        var total = 0.0
        // An empty cart leaves total at 0.0 and shows "0.00".
        datas.forEach {
            total += (it.price * it.amount)
        }

        tvTotalPrice.text = String.format("%.2f", total)
    }

    override fun setListener() {
        super.setListener()
        val views = arrayOf<View>(tvGoPay)
        this.click(views)
        srlData.setOnRefreshListener(
                object : SwipeRefreshLayout.OnRefreshListener {
                    override fun onRefresh() {
                        // Cleared first because bindingDataToView appends, so reloading without
                        // this would duplicate every item.
                        datas.clear()
                        adapter.notifyDataSetChanged()
                        loadingData()
                    }
                }
        )
    }

    override fun onWidgetsClick(v: View) {
        super.onWidgetsClick(v)
        when (v.getId()) {
            R.id.tvGoPay -> {

                // An empty cart blocks checkout with a toast and opens nothing.
                if (datas.size == 0) {
                    toast("请先选购商品。")
                    return
                }

                val intent = Intent(this, PlaceOrderActivity::class.java).apply {
                    putExtra("type", this@ShoppingCartActivity.type)
                }
                // Request code 1000 is matched in onActivityResult, together with result code
                // 2000, to reload the cart.
                startActivityForResult(intent, 1000)
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * creates the activity; it is used only to schedule stopping the refresh spinner in
     * loadingComplete.
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }

    override fun initData() {
        super.initData()
        // Set before the first load so the list request carries this type.
        type = getIntExtra("type")
        loadingData()
    }

    /**
     * 添加至购物车
     * @param data 商品
     */
    private fun addCart(data: ShopProduct) {
        // Sends the product's amount and price as they currently stand in the shared datas object,
        // with the price converted to a string.
        val request = AddShopCarRequest().apply {
            token = getToken()
            productid = data.productid
            unitid = data.unitid
            amount = data.amount
            type = this@ShoppingCartActivity.type
            unitname = data.unitname
            price = data.price.toString()
        }

        http {
            url = ServiceUrl.addShopCarUrl
            httpType = HttpType.POST
            body = request.parameters
            success {
                val result = Gson().fromJson<AddShopCarResult>(it, AddShopCarResult::class.java)
                // Only the views and total are refreshed on "ok", since the amount is already held
                // locally in data; any other status does nothing and shows no message.
                if (result.status == "ok") {
                    adapter.notifyDataSetChanged()
                    calTotal()
                }
            }
            fail {
                toast(it.msg)
            }
        }
    }

    /**
     * 删除商品
     */
    private fun removeGoods(data: ShopProduct) {
        // A callback value of 1 counts as confirmation; any other value closes without sending a
        // request.
        CommonDialog("删除商品", "您确定要删除商品吗？", this@ShoppingCartActivity, callback = {
            if (it == 1) {
                val request = DelShopCarRequest().apply {
                    token = getToken()
                    cartids = data.id
                }

                http {
                    url = ServiceUrl.delShopCarUrl
                    httpType = HttpType.POST
                    body = request.parameters
                    success {
                        val result = Gson().fromJson<DelShopCarResult>(it, DelShopCarResult::class.java)
                        toast(result.msg)
                        if (result.status == "ok") {
                            // The item is removed from datas only after the server reports "ok";
                            // the server's msg is shown as a toast whatever the status.
                            datas.remove(data)
                            adapter.notifyDataSetChanged()
                            calTotal()
                        }
                    }
                    fail {
                        toast(it.msg)
                    }
                }
            }
        }).show()

    }

    /**
     * 加载数据
     */
    private fun loadingData() {
        val request = MyShopCarListRequest().apply {
            token = getToken()
            type = this@ShoppingCartActivity.type
        }

        http {
            url = ServiceUrl.myShopCarListUrl
            httpType = HttpType.POST
            body = request.parameters
            success {
                val result = Gson().fromJson<MyShopCarListResult>(it, MyShopCarListResult::class.java)
                // Items are bound only on "ok", but loadingComplete below runs whatever the
                // status.
                if (result.status == "ok") {
                    bindingDataToView(result.data)
                }

                // Fewer than 10 items selects showType 1, so the spinner stops at once; null data
                // or 10 or more selects 2, so it stops after 1000 ms. For example, 3 items give 1
                // and 12 items give 2.
                if (result.data != null && result.data!!.size < 10) {
                    loadingComplete(1)
                } else {
                    loadingComplete(2)
                }
            }
            fail {
                toast(it.msg)
                // A failed request stops the spinner after a 1000 ms delay.
                loadingComplete(0)
            }
        }
    }

    /**
     * 加载完成后的结果
     * @param showType  0 表示数据加载失败
     *                  1 表示没有更多数据
     *                  2 表示有更多数据
     */
    fun loadingComplete(showType: Int) {
        // Every branch stops the spinner only if it is still refreshing; the branches differ only
        // in delay: 1 posts at once, while 0 and 2 wait 1000 ms. Any other value does nothing.
        when (showType) {
            0 -> {
                mHandler.postDelayed(
                        object : Runnable {
                            override fun run() {
                                if (srlData.isRefreshing) {
                                    srlData.setRefreshing(false)
                                }
                            }
                        }
                        , 1000)
            }
            1 -> {
                mHandler.post(
                        object : Runnable {
                            override fun run() {
                                if (srlData.isRefreshing) {
                                    srlData.setRefreshing(false)
                                }
                            }
                        }
                )
            }
            2 -> {
                mHandler.postDelayed(
                        object : Runnable {
                            override fun run() {
                                if (srlData.isRefreshing) {
                                    srlData.setRefreshing(false)
                                }
                            }
                        }
                        , 1000)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this request and result code pair triggers a full clear-and-reload of the cart.
        if (requestCode == 1000 && resultCode == 2000) {
            datas.clear()
            adapter.notifyDataSetChanged()
            loadingData()
        }
    }

    /**
     * 将数据展示到界面上
     */
    internal fun bindingDataToView(data: List<ShopProduct>?) {
        //将数据添加到列表中
        datas.addAll(data.orEmpty())
        // Checks the whole list after appending, so the hint shows only when the cart holds no
        // items at all.
        if (datas.size > 0) {
            llHint.setVisibility(View.GONE)
            rvData.setVisibility(View.VISIBLE)
        } else {
            llHint.setVisibility(View.VISIBLE)
            rvData.setVisibility(View.GONE)
        }
        //通知适配器去更新数据
        adapter.notifyDataSetChanged()

        calTotal()
    }

    /**
     * Set in initWidgets; load and click callbacks use it, so it must be assigned before they run.
     */
    lateinit var adapter: ShopingCartAdapter

    /**
     * The same list instance is given to the adapter and changed in place, so notifyDataSetChanged
     * shows each change; calTotal sums over it.
     */
    var datas: ArrayList<ShopProduct> = arrayListOf()

    /**
     * Receives EventBusModel posts on the main thread once registerEventBus has run in
     * initWidgets; the empty body means they change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun studentEventBus(msg: EventBusModel) {}

    override fun invasionStatusBar(): Boolean = true
}
