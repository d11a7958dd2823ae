/*
 * Shows the member's messages as a paged list with pull-to-refresh and load-more. initData
 * requests page 1. The refresh listener and onActivityResult clear the list, reset page and
 * request again. Each successful response is appended by bindingDataToView. loadingComplete then
 * stops the refresh spinner and sets the adapter's load-more state from the size of the returned
 * page.
 */
package com.talrolia.chongfengzhu.activity

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.base.HeadBaseActivity
import com.talrolia.chongfengzhu.adapter.MessageListAdapter
import com.talrolia.chongfengzhu.http.ServiceUrl
import com.talrolia.chongfengzhu.http.member.MemberMessageListRequest
import com.talrolia.chongfengzhu.http.member.MemberMessageListResult
import com.talrolia.chongfengzhu.http.member.MessageInfo
import com.talrolia.common.base.EventBusModel
import com.talrolia.common.http.HttpType
import com.talrolia.common.http.http
import com.talrolia.common.utils.token

import kotlinx.android.synthetic.main.activity_message.*

import pers.victor.ext.toast

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 消息通知列表
 */
class MessageActivity : HeadBaseActivity() {

    var viewFlag = 1
    lateinit var adapter: MessageListAdapter
    /**
     * The next page to request, starting at 1. bindingDataToView adds one after each "ok"
     * response, and a refresh or a matching activity result sets it back to 1.
     */
    var page = 1
    /**
     * The adapter is given this same list, so clearing or appending to it and then calling
     * notifyDataSetChanged is how the screen is updated.
     */
    var datas = ArrayList<MessageInfo>()

    override fun bindLayout(): Int = R.layout.activity_message

    override fun invasionStatusBar(): Boolean = true

    override fun initWidgets() {
        super.initWidgets()

        // EventBus only accepts registration from a class with a @Subscribe method, which
        // studentEventBus provides.
        registerEventBus()

        setTitle("消息通知")

        //消息列表
        rvData.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        adapter = MessageListAdapter(this, datas)
        adapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, _, _ -> }
        rvData.adapter = adapter
    }

    override fun setListener() {
        super.setListener()

        srlData.setOnRefreshListener {
            page = 1
            datas.clear()
            adapter.notifyDataSetChanged()

            loadingData()
        }

        if (adapter.isLoading) {
            adapter.closeLoadAnimation()
        }

        // The load-more callback makes the same request as a refresh, so it depends on page
        // already pointing past the last page loaded.
        adapter.setOnLoadMoreListener({
            loadingData()
        }, rvData)
        // Turns off the load-more footer when the first page does not fill the RecyclerView.
        adapter.disableLoadMoreIfNotFullPage(rvData)
    }

    override fun onWidgetsClick(v: View) {
        super.onWidgetsClick(v)

    }

    override fun initData() {
        super.initData()

        loadingData()
    }

    private fun loadingData() {
        val request = MemberMessageListRequest()
        request.token = token
        request.page = page
        // The page size of 10 is the same threshold loadingComplete's code is chosen by below.
        request.amount = 10

        http {
            url = ServiceUrl.memberMessageListUrl
            httpType = HttpType.POST

            body = request.parameters

            success {
                val result = Gson().fromJson(it, MemberMessageListResult::class.java)

                // Only an "ok" status appends data and moves page on, but any successful HTTP
                // response still reaches loadingComplete.
                if (result.status == "ok") {
                    bindingDataToView(result.data)
                }

                // With 7 items this chooses code 1, so load-more ends. With 10 items, or with null
                // data, it chooses code 2, so further pages can be requested.
                if (result.data != null && result.data!!.size < 10) {
                    loadingComplete(1)
                } else {
                    loadingComplete(2)
                }
            }

            fail {
                it.msg.toast()

                loadingComplete(0)
            }
        }
    }

    /**
     * Created with the activity, so the no-argument Handler is bound to the creating thread's
     * looper and its posted blocks run there.
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }

    /**
     * Code 0 marks a failure, 1 marks that no pages are left, and 2 marks that more can load.
     * Codes 0 and 2 wait 1000 ms before acting, while code 1 acts at once. Any other value does
     * nothing.
     */
    fun loadingComplete(showType: Int) {
        when (showType) {
            0 -> {
                mHandler.postDelayed({
                    if (srlData.isRefreshing) {
                        srlData.isRefreshing = false
                    }

                    adapter.loadMoreFail()
                }, 1000)
            }
            1 -> {
                mHandler.post {
                    if (srlData.isRefreshing) {
                        srlData.isRefreshing = false
                    }

                    adapter.loadMoreEnd()
                }
            }
            2 -> {
                mHandler.postDelayed({
                    if (srlData.isRefreshing) {
                        srlData.isRefreshing = false
                    }

                    adapter.loadMoreComplete()
                }, 1000)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only this request and result code pair reloads from the first page.
        if (requestCode == 1000 && resultCode == 2000) {
            page = 1
            datas.clear()
            adapter.notifyDataSetChanged()

            loadingData()
        }
    }

    /**
     * 获取数据 设置View
     *
     * @param data data
     */
    private fun bindingDataToView(data: List<MessageInfo>?) {
        page++

        datas.addAll(data.orEmpty())

        // An empty list after appending, for example a first page with no messages, shows llHint
        // in place of the RecyclerView.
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
}
