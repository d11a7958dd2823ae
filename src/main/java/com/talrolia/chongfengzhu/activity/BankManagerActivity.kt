/*
 * Shows the member's bank cards as a paged list, either to manage them or to pick one and hand it
 * back to the caller. initWidgets reads the "type" extra into viewFlag and binds the adapter to
 * the shared datas list. initData starts the first loadingData call. Each successful response is
 * appended through bindingDataToView, and then loadingComplete tells the adapter whether more
 * pages remain. Pull-to-refresh and a 2000 result from the edit screen both reset page to 1, clear
 * datas and load again.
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
import com.talrolia.chongfengzhu.adapter.BankListAdapter
import com.talrolia.chongfengzhu.http.ServiceUrl
import com.talrolia.chongfengzhu.http.member.BankInfo
import com.talrolia.chongfengzhu.http.member.MemberBankListRequest
import com.talrolia.chongfengzhu.http.member.MemberBankListResult
import com.talrolia.common.base.EventBusModel
import com.talrolia.common.http.HttpType
import com.talrolia.common.http.http
import com.talrolia.common.utils.getToken
import kotlinx.android.synthetic.main.activity_bank_manager.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pers.victor.ext.toast

class BankManagerActivity : HeadBaseActivity() {

    lateinit var adapter: BankListAdapter   //适配器

    /**
     * Sent with each request and incremented only in bindingDataToView, so a failed or non-"ok"
     * load asks for the same page again.
     */
    var page = 1 //页签，每次加载后自增加1
    var viewFlag = 1 //页面打开方式 2：用作选择的页面方式打开，其他：管理页面

    var datas = ArrayList<BankInfo>()

    override fun bindLayout(): Int {
        return R.layout.activity_bank_manager
    }

    override fun initWidgets() {
        super.initWidgets()
        registerEventBus()

        // Only the value 2 selects pick mode; any other value gives the management screen.
        viewFlag = getIntExtra("type")

        if (viewFlag == 2) {
            setTitle("选择银行卡")
        } else {
            setTitle("银行卡管理")
        }

        setFunctionVisibility(true)
        setFunctionTitle("添加")
        rvData.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }

        // The adapter holds the same datas list, so changing datas and then calling
        // notifyDataSetChanged is what updates the list on screen.
        adapter = BankListAdapter(this, datas).apply {
            setOnItemClickListener { _, _, position ->
                skinActivity(position)
            }
        }

        rvData.adapter = adapter
    }

    /**
     * In pick mode the chosen card goes back under "data" with result code 2000. Otherwise the
     * edit screen opens with request code 1000, and onActivityResult reloads the list when it
     * returns 2000.
     */
    fun skinActivity(position: Int) {
        val data = datas[position]

        if (viewFlag == 2) { //用于选择银行卡
            val intent = Intent()
            intent.putExtra("data", data)
            setResult(2000, intent)
            finish()
        } else {
            val intent = Intent(this, EditBankCardActivity::class.java)
                .apply { putExtra("data", data) }
            startActivityForResult(intent, 1000)
        }
    }

    /* 监听列表 */
    override fun setListener() {
        super.setListener()
        srlData.setOnRefreshListener {
            // Resets paging and empties the list first, so page 1 is not appended after the old
            // items.
            page = 1
            datas.clear()
            adapter.notifyDataSetChanged()
            loadingData()
        }

        if (adapter.isLoading) adapter.closeLoadAnimation()
        adapter.setOnLoadMoreListener({
            loadingData()
        }, rvData)
        adapter.disableLoadMoreIfNotFullPage(rvData)
    }

    override fun onWidgetsClick(v: View) {
        super.onWidgetsClick(v)
        when (v.id) {
            R.id.vFunction -> {
                val intent = Intent(this, EditBankCardActivity::class.java)
                    .apply {
                        // A fresh BankInfo opens the edit screen for adding a card. It uses the
                        // same request code 1000, so a saved card also triggers a reload.
                        putExtra("data", BankInfo())
                    }
                startActivityForResult(intent, 1000)
            }
        }
    }

    override fun initData() {
        super.initData()
        loadingData()
    }

    /* 加载数据 */
    private fun loadingData() {
        var request = MemberBankListRequest().apply {
            token = getToken()
            page = this@BankManagerActivity.page
        }

        http {
            url = ServiceUrl.memberBankListUrl
            httpType = HttpType.POST
            body = request.parameters

            success {
                val result = Gson().fromJson(it, MemberBankListResult::class.java)
                if (result.status == "ok") {
                    bindingDataToView(result.data?.toMutableList())
                }

                when {
                    // A short page marks the end. For example, 7 cards give flag 1 and
                    // loadMoreEnd, while exactly 10 cards give flag 2. Null data also falls
                    // through to flag 2.
                    result.data != null && result.data!!.size < 10 -> loadingComplete(1)
                    else -> loadingComplete(2)
                }
            }

            fail {
                toast(msg = it.msg)
                // Flag 0 puts the adapter into its load-more failure state, so the next load asks
                // for the same page.
                loadingComplete(0)
            }
        }
    }

    /* 加载完成 0：失败 1：没有更多 2：可加载下一页 */
    fun loadingComplete(flag: Int) {
        // Every branch stops the refresh spinner. Flag 1 is posted at once, while flags 2 and 0
        // wait 1000 ms before updating the adapter.
        when (flag) {
            1 -> mHandler.post {
                if (srlData.isRefreshing) srlData.isRefreshing = false
                adapter.loadMoreEnd()
            }
            2 -> mHandler.postDelayed({
                if (srlData.isRefreshing) srlData.isRefreshing = false
                adapter.loadMoreComplete()
            }, 1000)
            0 -> mHandler.postDelayed({
                if (srlData.isRefreshing) srlData.isRefreshing = false
                adapter.loadMoreFail()
            }, 1000)
        }
    }

    /* 接收数据 */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an edit screen that returns 2000 triggers a full reload. Any other result leaves
        // the list as it is.
        if (requestCode == 1000 && resultCode == 2000) {
            page = 1
            datas.clear()
            adapter.notifyDataSetChanged()
            loadingData()
        }
    }

    /* 绑定数据到视图上 */
    internal fun bindingDataToView(data: MutableList<BankInfo>?) {
        // The page advances even when the response is empty, because appending an empty list
        // changes nothing.
        page++
        datas.addAll(data.orEmpty())

        // The hint is shown only when the combined list, after appending, has no cards at all.
        if (datas.size > 0) {
            llHint.visibility = View.GONE
            rvData.visibility = View.VISIBLE
        } else {
            llHint.visibility = View.VISIBLE
            rvData.visibility = View.GONE
        }
        adapter.notifyDataSetChanged()
    }

    /* 处理事件 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun studentEventBus(msg: EventBusModel) {
    }

    /* 用于投递加载完成后的界面更新 */
    var mHandler: Handler = object : Handler() {
        // No messages get special handling here; loadingComplete uses this handler only through
        // post and postDelayed.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

        }
    }
}
