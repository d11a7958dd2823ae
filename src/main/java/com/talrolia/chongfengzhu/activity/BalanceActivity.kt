/*
 * Shows the wallet balance and a paged list of wallet records, with pull-to-refresh, load-more and
 * a link to withdrawal. initWidgets builds the adapter over the shared datas list. setListener
 * wires refresh and load-more to loadingData, and initData fetches the balance plus page 1. Each
 * list response goes to bindingDataToView, which appends rows and advances page, and then to
 * loadingComplete, which settles the refresh and load-more indicators. Returning from withdrawal
 * with result 2000 repeats the initData reset.
 */
package com.talrolia.chongfengzhu.activity

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.base.SrtBaseActivity
import com.talrolia.chongfengzhu.adapter.WalletAdapter
import com.talrolia.chongfengzhu.http.ServiceUrl
import com.talrolia.chongfengzhu.http.account.ObtainMemberInfoRequest
import com.talrolia.chongfengzhu.http.account.ObtainMemberInfoResult
import com.talrolia.chongfengzhu.http.member.MemberWalletListRequest
import com.talrolia.chongfengzhu.http.member.MemberWalletListResult
import com.talrolia.chongfengzhu.http.member.WalletEntity
import com.talrolia.common.base.EventBusModel
import com.talrolia.common.http.HttpType
import com.talrolia.common.http.http
import com.talrolia.common.utils.getToken

import kotlinx.android.synthetic.main.activity_balance.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pers.victor.ext.toast

/**
 * 钱包
 */
class BalanceActivity : SrtBaseActivity() {

    /**
     * 钱包记录适配器
     */
    lateinit var adapter: WalletAdapter

    /**
     * 当前页数
     */
    var page = 1

    var viewFlag = 1

    /**
     * The same list instance is handed to the adapter, so it is cleared and appended in place and
     * must not be reassigned; each change is followed by notifyDataSetChanged.
     */
    var datas: ArrayList<WalletEntity> = ArrayList()

    /**
     * The no-arg Handler binds to the Looper of the thread that creates the activity, so runnables
     * posted by loadingComplete run on the main thread; handleMessage adds nothing, and only
     * posting is used.
     */
    var mHandler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
        }
    }

    /**
     * adapter is lateinit and is assigned here, so any earlier use of it from setListener or
     * initData throws.
     */
    override fun initWidgets() {
        super.initWidgets()
        registerEventBus()
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        rvData.layoutManager = linearLayoutManager;
        adapter = WalletAdapter(this, datas)
        rvData.adapter = adapter
    }

    override fun setListener() {
        super.setListener()
        click(btnNext)
        click(ivWt)
        click(tvWt)
        click(ivBack)
        // Resetting page to 1 and emptying the list first makes the refreshed page 1 replace the
        // old rows instead of being appended after them.
        srlData.setOnRefreshListener {
            page = 1
            datas.clear()
            adapter.notifyDataSetChanged()
            loadingData()
        }
        if (adapter.isLoading) {
            adapter.closeLoadAnimation()
        }
        // Load-more requests whatever page currently holds, which bindingDataToView already
        // advanced after the previous successful load.
        adapter.setOnLoadMoreListener({
            loadingData()
        }, rvData)
        adapter.disableLoadMoreIfNotFullPage(rvData)
    }

    override fun onWidgetsClick(v: View) {
        super.onWidgetsClick(v)
        when (v.id) {
            R.id.btnNext -> {
                //提现
                startActivityForResult(Intent(this, WithdrawalActivity::class.java), 1000)
            }

            R.id.ivWt, R.id.tvWt -> {
                //提现帮助
                val intent = Intent(this, ActivityWebView::class.java)
                intent.putExtra("title", "常见问题")
                intent.putExtra("url", "")
                startActivity(intent)
            }
            R.id.ivBack -> {
                finish()
            }
        }
    }

    override fun initData() {
        super.initData()
        // The balance and the list are two independent requests, and their responses may arrive in
        // either order.
        loadingBanle()
        page = 1
        datas.clear()
        adapter.notifyDataSetChanged()
        loadingData()
    }

    /**
     * 获取钱包余额
     */
    private fun loadingBanle() {
        var obtainMemberInfoRequest = ObtainMemberInfoRequest()
        obtainMemberInfoRequest.token = getToken()
        http {
            this.url = ServiceUrl.obtainMemberInfoUrl
            this.httpType = HttpType.POST
            this.body = obtainMemberInfoRequest.getParameters()
            success {
                val result = Gson().fromJson<ObtainMemberInfoResult>(it, ObtainMemberInfoResult::class.java)
                // A non-ok status shows 0.00, while a request failure only toasts and leaves
                // tvPrice as it was.
                if (result.status == "ok") {
                    tvPrice.setText(result.data!!.amount.toString())
                } else {
                    tvPrice.setText("0.00")
                }
            }
            fail {
                it.msg.toast()
            }
        }
    }


    /**
     * 加载钱包数据
     */
    private fun loadingData() {
        var memberWalletListRequest = MemberWalletListRequest()
        memberWalletListRequest.token = getToken()
        memberWalletListRequest.page = page
        // Ten records per page; the same 10 is the threshold below which the list is treated as
        // finished.
        memberWalletListRequest.amount = 10
        http {
            this.url = ServiceUrl.memberWalletListUrl
            this.httpType = HttpType.POST
            this.body = memberWalletListRequest.getParameters()
            success {
                val result = Gson().fromJson<MemberWalletListResult>(it, MemberWalletListResult::class.java)
                if (result.status == "ok") {
                    bindingDataToView(result.data)
                }
                // This size check runs even when status is not ok. For example, 7 records give
                // loadingComplete(1) and end load-more, while exactly 10 give loadingComplete(2),
                // so one more page is tried; null data also falls through to 2.
                if (result.data != null) {
                    if (result.data!!.size < 10) {
                        loadingComplete(1)
                        return@success
                    }
                }
                loadingComplete(2)
            }
            fail {
                it.msg.toast()
                // page is not advanced on failure, so the next load-more retries the same page.
                loadingComplete(0)
            }
        }
    }

    /**
     * 处理下拉刷新或者加载更多的状态显示
     */
    fun loadingComplete(showType: Int) {
        // Cases 0 and 2 act after a 1000 ms delay, while case 1 acts at once. Each case first
        // stops the refresh spinner if it is showing, and any other value does nothing.
        when (showType) {
            //加载失败
            0 -> {
                mHandler.let {
                    it.postDelayed(Runnable {
                        if (srlData.isRefreshing) {
                            srlData.isRefreshing = false
                        }
                        adapter.loadMoreFail()
                    }, 1000)
                }
            }
            //没有更多数据
            1 -> {
                mHandler.let {
                    it.post(Runnable {
                        if (srlData.isRefreshing) {
                            srlData.isRefreshing = false
                        }
                        adapter.loadMoreEnd()
                    })
                }
            }
            2 -> {
                mHandler.let {
                    it.postDelayed(Runnable {
                        if (srlData.isRefreshing) {
                            srlData.isRefreshing = false
                        }
                        adapter.loadMoreComplete()
                    }, 1000)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1000 -> {
                when (resultCode) {
                    // Result 2000 from the withdrawal screen, started with request 1000, reloads
                    // the balance and the records from page 1.
                    2000 -> {
                        loadingBanle()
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
     * 绑定数据到视图
     */
    private  fun bindingDataToView(data: List<WalletEntity>?) {
        // page is advanced only here, and even when the response is empty, so a non-ok response
        // leaves it unchanged.
        page++
        datas.addAll(data.orEmpty())
        // The hint replaces the list only when no rows at all are held, not when just this page
        // came back empty.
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

    /**
     * This layout holds the views, such as rvData, srlData, llHint and tvPrice, that are reached
     * through the synthetic import.
     */
    override fun bindLayout(): Int {
        return R.layout.activity_balance
    }

    override fun invasionStatusBar(): Boolean {
        return true
    }
}
