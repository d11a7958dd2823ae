/*
 * Shows a paged list of the user's orders fetched by POST, with pull-to-refresh and load-more on a
 * RecyclerView. The page counter and the datas list are shared state. loadingData requests the
 * current page, bindingDataToView appends the rows and advances the page, and loadingComplete
 * stops the refresh spinner and sets the adapter's load-more state. A pull-to-refresh, or result
 * code 2000 coming back from OrderInfoActivity, clears the list and restarts from page 1. Tapping
 * a row opens OrderInfoActivity for that order with request code 1000.
 */
package com.talrolia.chongfengzhu.activity

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.base.HeadBaseActivity
import com.talrolia.chongfengzhu.adapter.OrderListAdapter
import com.talrolia.chongfengzhu.http.ServiceUrl
import com.talrolia.chongfengzhu.http.order.OrderListProduct
import com.talrolia.chongfengzhu.http.order.OrderListRequest
import com.talrolia.chongfengzhu.http.order.OrderListResult
import com.talrolia.common.base.EventBusModel
import com.talrolia.common.http.HttpType
import com.talrolia.common.http.http
import com.talrolia.common.utils.getToken
import kotlinx.android.synthetic.main.activity_order.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pers.victor.ext.toast

class OrderActivity : HeadBaseActivity() {
    /**
     * Next page to request. It starts at 1 and only advances after a response with status "ok", so
     * a failed load asks for the same page again.
     */
    var page = 1// 当前加载的页码
    lateinit var adapter: OrderListAdapter
    var viewFlag = 1

    override fun bindLayout(): Int {
        return R.layout.activity_order
    }

    override fun invasionStatusBar(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun studentEventBus(msg: EventBusModel) {
    }

    /**
     * The adapter is given this list itself, so rows added here appear after notifyDataSetChanged,
     * and click positions index into it.
     */
    var datas: ArrayList<OrderListProduct> = arrayListOf()
    override fun initWidgets() {
        super.initWidgets()
        registerEventBus()

        // 初始化数据列表
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rvData.layoutManager = layoutManager
        // The lateinit adapter is assigned here, and setListener reads it, so this must run before
        // setListener.
        adapter = OrderListAdapter(this, datas)
        adapter.setOnItemClickListener { _, _, position -> skinActivity(position) }
        rvData.adapter = adapter
    }

    fun skinActivity(position: Int) {
        val data = datas[position]
        val intent = Intent(this,OrderInfoActivity::class.java)
        intent.putExtra("orderid",data.orderid)
        startActivityForResult(intent, 1000)
    }

    override fun setListener() {
        super.setListener()
        srlData.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            page = 1
            // The list is cleared and page reset before reloading, so the fresh first page is not
            // appended after old rows.
            datas.clear()
            adapter.notifyDataSetChanged()
            loadingData()
        })
        if (adapter.isLoading) {
            adapter.closeLoadAnimation()
        }
        adapter.setOnLoadMoreListener({
            loadingData()
        }, rvData)
        adapter.disableLoadMoreIfNotFullPage(rvData)
    }

    override fun onWidgetsClick(v: View) {
        super.onWidgetsClick(v)
    }

    override fun initData() {
        super.initData()
        // 加载数据
        loadingData()
    }

    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }

    /**
     * @Description  加载数据
     */
    private fun loadingData() {
        val parameter = OrderListRequest()
        parameter.token = getToken()
        parameter.state = 0
        parameter.page = page
        // Page size is 10. The success branch treats fewer than 10 rows as the last page.
        parameter.amount = 10
        http {
            url = ServiceUrl.orderListUrl
            httpType = HttpType.POST
            body = parameter.getParameters()
            success {
                val result = Gson().fromJson(it, OrderListResult::class.java)
                if (result.status == "ok") {
                    bindingDataToView(result.data)
                }
                // This check runs whatever the status is. For example, 7 rows report the end of
                // the list, while exactly 10 rows leave load-more open. Null data falls into the
                // else branch and is reported as a normal page.
                if (result.data != null && result.data!!.size < 10)
                // 本次是最后一页数据
                    loadingComplete(1)
                else
                    loadingComplete(2)
            }
            fail {
                toast(it.msg)
                // 加载失败
                loadingComplete(0)
            }
        }
    }

    /**
     * @Description  完成上拉加载或者加载失败
     * @param        showType:  0 加载失败、1 全部加载完成、2 加载成功
     */
    fun loadingComplete(showType: Int) {
        // Failure and normal completion are posted after 1000 ms, while the last-page case runs at
        // once. Each case first stops any refresh spinner.
        when (showType) {
            0 -> mHandler.postDelayed({
                if (srlData.isRefreshing) {
                    srlData.isRefreshing = false
                }
                adapter.loadMoreFail()
            }, 1000)
            1 -> mHandler.post {
                if (srlData.isRefreshing) {
                    srlData.isRefreshing = false
                }
                adapter.loadMoreEnd()
            }
            2 -> mHandler.postDelayed({
                if (srlData.isRefreshing) {
                    srlData.isRefreshing = false
                }
                adapter.loadMoreComplete()
            }, 1000)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1000 -> {
                when(resultCode){
                    2000 ->{
                        // Result 2000 from the order detail screen triggers the same reset and
                        // reload as pull-to-refresh. Other result codes leave the list as it is.
                        page = 1
                        datas.clear()
                        adapter.notifyDataSetChanged()
                        loadingData()
                    }
                }
            }
        }
    }

    /**
     * @Description  数据绑定到View上面
     * @param        data：订单列表
     */
    private fun bindingDataToView(data: List<OrderListProduct>?) {
        page++
        datas.addAll(data.orEmpty())
        // The empty hint shows only when no rows have arrived in any page loaded so far.
        if (datas.size > 0) {
            llHint.visibility = View.GONE
            rvData.visibility = View.VISIBLE
        } else {
            llHint.visibility = View.VISIBLE
            rvData.visibility = View.GONE
        }
        adapter.notifyDataSetChanged()
    }
}
