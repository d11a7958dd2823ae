/*
 * Lists the member's delivery addresses page by page from the server. A RecyclerView shows them,
 * with pull-to-refresh and load-more. An int extra "type" picks the mode: when it is 2, tapping an
 * address returns it to the caller with result code 2000. In any other mode, tapping opens
 * EditAddressActivity with request code 1000. An editor result of 2000 clears the list and reloads
 * it from page 1.
 */
package com.talrolia.chongfengzhu.activity

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.base.HeadBaseActivity
import com.talrolia.chongfengzhu.adapter.AddressListAdapter
import com.talrolia.chongfengzhu.http.ServiceUrl
import com.talrolia.chongfengzhu.http.member.AddressInfo
import com.talrolia.chongfengzhu.http.member.MemberAddressListRequest
import com.talrolia.chongfengzhu.http.member.MemberAddressListResult
import com.talrolia.common.base.EventBusModel
import com.talrolia.common.http.HttpType
import com.talrolia.common.http.http
import com.talrolia.common.utils.token

import kotlinx.android.synthetic.main.activity_address_manager.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pers.victor.ext.toast

class AddressManagerActivity : HeadBaseActivity() {
    lateinit var adapter: AddressListAdapter
    var page = 1

    var viewFlag: Int = 1
    /**
     * Shared list that backs the adapter. bindingDataToView appends to it, and the refresh
     * listener and onActivityResult clear it before reloading.
     */
    var datas: ArrayList<AddressInfo> = ArrayList()

    /**
     * Only used to post the load-state updates in loadingComplete. handleMessage just defers to
     * the superclass.
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_address_manager
    }

    override fun initWidgets() {
        super.initWidgets()
        registerEventBus()

        // Value 2 selects picking mode. Any other value, including a missing extra, selects
        // management mode.
        viewFlag = getIntExtra("type")
        if (viewFlag == 2)
            setTitle("选择收货地址")
        else
            setTitle("收货地址管理")

        setFunctionVisibility(true)
        setFunctionTitle("添加")

        var manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        rvData.layoutManager = manager
        adapter = AddressListAdapter(this, datas)
        adapter.setOnItemClickListener { _, _, position ->
            skinActivity(position)
        }
        rvData.adapter = adapter
    }

    /**
     * In picking mode the chosen AddressInfo goes back under "data" with result code 2000 and the
     * screen closes. Otherwise it is opened for editing with request code 1000, which
     * onActivityResult checks.
     */
    fun skinActivity(position: Int) {
        val info = datas[position]
        if (viewFlag == 2) {
            var intent = Intent()
            intent.putExtra("data", info)
            setResult(2000, intent)
            this@AddressManagerActivity.finish()
        } else {
            var intent = Intent(this, EditAddressActivity::class.java)
            intent.putExtra("data", info)
            startActivityForResult(intent, 1000)
        }
    }

    override fun setListener() {
        super.setListener()
        click(btnAdd)
        // Resetting page to 1 and emptying the list first makes the refresh fetch the first page
        // and replace the data instead of appending to it.
        srlData.setOnRefreshListener {
            page = 1
            datas.clear()
            adapter.notifyDataSetChanged()
            loadingData()
        }
        if (adapter.isLoading)
            adapter.closeLoadAnimation()
        adapter.setOnLoadMoreListener({
            loadingData()
        }, rvData)
        // Keeps load-more from firing when the first page does not fill the screen.
        adapter.disableLoadMoreIfNotFullPage(rvData)
    }

    override fun onWidgetsClick(v: View) {
        super.onWidgetsClick(v)
        when (v.id) {
            R.id.btnAdd,
            R.id.vFunction -> {
                var intent = Intent(this, EditAddressActivity::class.java)
                // An empty AddressInfo is passed so that the editor creates a new address rather
                // than editing one.
                intent.putExtra("data", AddressInfo())
                startActivityForResult(intent, 1000)
            }
        }
    }

    override fun initData() {
        super.initData()
        loadingData()
    }

    /**
     * 加载网络数据
     */
    private fun loadingData() {
        var request = MemberAddressListRequest()
        request.token = token
        request.page = page

        http {
            url = ServiceUrl.memberAddressListUrl
            httpType = HttpType.POST
            body = request.parameters

            success {
                val result = Gson().fromJson<MemberAddressListResult>(it, MemberAddressListResult::class.java)
                // Rows are bound only when status is "ok", but loadingComplete runs either way, so
                // the refresh spinner always stops.
                if (result.status == "ok")
                    bindingDataToView(result.data)

                // A page with fewer than 10 items counts as the last one. For example, 7 items
                // gives type 1 and load-more ends. Null data or 10 or more items gives type 2,
                // which allows another load.
                if (result.data != null && result.data!!.size < 10) {
                    loadingComplete(1)
                } else {
                    loadingComplete(2)
                }
            }
            fail {
                toast(it.msg)
                loadingComplete(0)
            }
        }
    }

    /**
     * 加载完成
     */
    fun loadingComplete(showType: Int) {
        // Type 0 marks the load-more as failed and type 2 marks it complete, both after one
        // second. Type 1 ends load-more at once. Each of them also stops the refresh spinner.
        when (showType) {
            0 -> {
                // 加载失败
                mHandler.postDelayed(object : Runnable {
                    override fun run() {
                        if (srlData.isRefreshing) {
                            srlData.isRefreshing = false
                        }
                        adapter.loadMoreFail()
                    }
                }, 1000)
            }
            1 -> {
                // 全部加载
                mHandler.post(object : Runnable {
                    override fun run() {
                        if (srlData.isRefreshing) {
                            srlData.isRefreshing = false
                        }
                        adapter.loadMoreEnd()
                    }

                })
            }
            2 -> {
                // 加载完成
                mHandler.postDelayed(object : Runnable {
                    override fun run() {
                        if (srlData.isRefreshing) {
                            srlData.isRefreshing = false
                        }
                        adapter.loadMoreComplete()
                    }
                }, 1000)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000) {
            // Code 2000 from the editor means the data changed, so paging restarts at page 1 with
            // an empty list.
            if (resultCode == 2000) {
                page = 1
                datas.clear()
                adapter.notifyDataSetChanged()
                loadingData()
            }
        }
    }

    /**
     * 绑定数据到视图
     */
    internal fun bindingDataToView(data: List<AddressInfo>?) {
        // The page number advances on every bind, so the next load asks for the following page.
        // For example, after page 1 loads it becomes 2. Null data adds no rows but still advances
        // it.
        page++
        datas.addAll(data.orEmpty())

        // The hint view is based on the whole accumulated list, not on the latest page, so it
        // shows only when no addresses are loaded at all.
        if (datas.size > 0) {
            llHint.visibility = View.GONE
            rvData.visibility = View.VISIBLE
        } else {
            llHint.visibility = View.VISIBLE
            rvData.visibility = View.GONE
        }
        adapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun studentEventBus(msg: EventBusModel) {

    }

    override fun invasionStatusBar(): Boolean {
        return true
    }
}
