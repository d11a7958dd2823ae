/*
 * Shows a strip of category tabs and, below it, a paged list of info items for the selected tab,
 * both fetched by POST. loadData fetches the categories, and bindingCategoryDataToView builds a
 * CategoryHeader for each one, selects the first and requests its first page. loadingData sends
 * the current page and category, bindingDataToView appends the result, and loadingComplete settles
 * the refresh and load-more state. The fields page, datas and currentNav are shared by all paths.
 * A tab click, a swipe refresh or a return from ArticleActivity with result 2000 each reset page
 * to 1, clear datas and reload.
 */
package com.talrolia.chongfengzhu.fragment

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.ArticleActivity
import com.talrolia.chongfengzhu.adapter.InfoAdapter
import com.talrolia.chongfengzhu.http.ServiceUrl
import com.talrolia.chongfengzhu.http.company.InfoCategoryModel
import com.talrolia.chongfengzhu.http.company.InfoListRequest
import com.talrolia.chongfengzhu.http.company.InfoListResult
import com.talrolia.chongfengzhu.http.company.InfoModel
import com.talrolia.chongfengzhu.http.company.InfoTypeRequest
import com.talrolia.chongfengzhu.http.company.InfoTypeResult
import com.talrolia.common.http.HttpType
import com.talrolia.common.http.http
import com.talrolia.common.utils.token
import kotlinx.android.synthetic.main.fragment_about_us.*
import pers.victor.ext.toast

class FragmentAboutUs : SrtBaseFragment() {

    /**
     * Created in initWidgets, and setListener reads it, so initWidgets must run first.
     */
    lateinit var adapter: InfoAdapter
    /**
     * Holds one header per category, in server order, so that a tab click can clear the selection
     * on all of them.
     */
    var categoryDatas:ArrayList<CategoryHeader> = ArrayList()
    lateinit var currentNav:CategoryHeader
    /**
     * The next page to request, starting at 1. After two successful loads it is 3.
     */
    var page = 1
    var viewFlag = 1
    var datas: ArrayList<InfoModel> = ArrayList()
    /**
     * Used only to post the deferred list-state updates in loadingComplete.
     */
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_about_us
    }

    override fun initWidgets() {
        super.initWidgets()
        val manager = LinearLayoutManager(this.mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        rvData.layoutManager = manager
        adapter = InfoAdapter(mContext, datas)
        adapter.setOnItemClickListener { adapter, view, position ->
            skinActivity(position)
        }
        rvData.adapter = adapter
    }

    /**
     * Only items with dataFlag 1 open an article. Request code 1000 is matched again in
     * onActivityResult.
     */
    fun skinActivity(position: Int) {
        val model = datas[position]
        if (model.dataFlag == 1) {
            val intent = Intent(mContext, ArticleActivity::class.java)
            intent.putExtra("dataid", model.id)
            startActivityForResult(intent, 1000)
        }
    }

    override fun setListener() {
        super.setListener()
        srlData.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A pull-to-refresh restarts from page 1 with an empty list, so the new first page
                // does not get appended to old rows.
                page = 1
                datas.clear()
                adapter.notifyDataSetChanged()
                loadingData()
            }
        })

        if (adapter.isLoading) {
            adapter.closeLoadAnimation()
        }

        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadingData()
            }
        }, rvData)

        // Keeps load-more from firing while the loaded rows do not fill the list.
        adapter.disableLoadMoreIfNotFullPage(rvData)
    }

    override fun onWidgetsClick(v: View) {
        when(v.id){
            R.id.llNav->{
                // CategoryHeader.createView stores the header itself as the tag, so this cast gets
                // back the tapped tab.
                val selectedHeader = v.tag as CategoryHeader
                for (header in this.categoryDatas){
                    header.setSelected( false)
                }
                selectedHeader.setSelected(true)
                this.currentNav = selectedHeader
                page = 1
                datas.clear()
                adapter.notifyDataSetChanged()
                loadingData()
            }
        }
    }

    override fun loadData() {
        super.loadData()
        loadingCategoryData()
    }

    override fun refreshData() {
        super.refreshData()
        loadingData()
    }

    private fun loadingData(){
        val request = InfoListRequest()
        request.token = token
        request.page = page
        // The page size of 10 must match the size check in the success handler below.
        request.amount = 10
        request.typeid = ""
        // Reads currentNav, which is set only after the categories have arrived, so a list request
        // needs the category load to finish first.
        request.typeid = (currentNav.data.id)

        http {
            url = ServiceUrl.infoListUrl
            httpType = HttpType.POST
            body = request.parameters
            success {
                val result = Gson().fromJson(it,InfoListResult::class.java)
                if(result.status == "ok"){
                    bindingDataToView(result.data)
                }
                // A page with fewer than 10 items means nothing is left. For example, 7 items lead
                // to loadingComplete(1) and then loadMoreEnd. A full page, or null data, leads to
                // case 2.
                if(result.data != null && result.data!!.size < 10){//代表已经加载到底部
                    loadingComplete(1)
                }
                else{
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
     * showType 0 means failure, 1 means the end was reached and 2 means more may follow. Cases 0
     * and 2 run after a delay of 1000 ms, and case 1 runs at once. Each case stops the swipe
     * spinner before it updates the adapter's load-more footer.
     */
    fun loadingComplete(showType: Int) {
        when (showType) {
            0 // 加载失败
            -> mHandler.postDelayed({
                if (srlData.isRefreshing) {
                    srlData.isRefreshing = false
                }
                adapter.loadMoreFail()
            }, 1000)
            1 // 已经全部加载完毕
            -> mHandler.post {
                if (srlData.isRefreshing) {
                    srlData.isRefreshing = false
                }
                adapter.loadMoreEnd()
            }
            2 // 成功获取更多数据
            -> mHandler.postDelayed({
                if (srlData.isRefreshing) {
                    srlData.isRefreshing = false
                }
                adapter.loadMoreComplete()
            }, 1000)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 2000 is the result code that triggers a full reload after returning from the article
        // opened in skinActivity.
        if(requestCode==1000 && resultCode==2000){
            page = 1
            datas.clear()
            adapter.notifyDataSetChanged()
            loadingData()
        }
    }

    internal fun bindingDataToView(data: List<InfoModel>?) {
        // The page advances even when the response holds no items.
        page++
        datas.addAll(data.orEmpty())
        // The empty hint shows only when the whole list is empty, not when a single page comes
        // back empty.
        if (datas.size > 0) {
            llHint.visibility = View.GONE
            rvData.visibility = View.VISIBLE
        } else {
            llHint.visibility = View.VISIBLE
            rvData.visibility = View.GONE
        }
        adapter.notifyDataSetChanged()
    }

    private fun loadingCategoryData(){
        val request = InfoTypeRequest()
        request.token = token
        http {
            url = ServiceUrl.infoTypeUrl
            httpType = HttpType.POST
            body = request.parameters
            success {
                val result =  Gson().fromJson(it,InfoTypeResult::class.java)
                if(result.status == "ok"){
                    bindingCategoryDataToView(result.data!!)
                }
            }
            fail {
                it.msg.toast()
            }
        }
    }

    internal fun bindingCategoryDataToView(data: List<InfoCategoryModel>?) {
        // Rebuilds the tab strip from scratch before adding one view for each category.
        llNav.removeAllViews()
        for(model in data!!) {
            val header = CategoryHeader()
            llNav.addView(header.createView(model, this))
            header.setSelected(false)
            this.categoryDatas.add(header)
        }
        // The first category becomes the current tab and starts the first list load. With no
        // categories, no list request is made.
        if(categoryDatas.size > 0){
            this.currentNav = categoryDatas.get(0)
            this.currentNav.setSelected(true)
            loadingData()
        }
    }

    /**
     * Binds one tab view to its category. Because the tab's llNav view carries the header as its
     * tag, clicks on the tab can be traced back to this header.
     */
    class CategoryHeader{
        lateinit var llFun: LinearLayout
        lateinit var tvTitle: TextView
        lateinit var data:InfoCategoryModel
        fun createView(data:InfoCategoryModel,contact:FragmentAboutUs):View{
            this.data = data
            val view = LayoutInflater.from(contact.mContext).inflate(R.layout.item_about_us_nav,null)
            llFun = view.findViewById(R.id.llNav)
            llFun.tag = this
            // The fragment serves as the click listener, and its onWidgetsClick handles the llNav
            // id.
            llFun.setOnClickListener(contact)

            tvTitle = view.findViewById(R.id.tvName)
            tvTitle.text = data.title
            return view
        }

        /**
         * Needs tvTitle, so it may only be called after createView. The selected tab uses 18 sp
         * text and the others use 15 sp. The view's selected state also changes, for any selector
         * styling.
         */
        fun setSelected(isSelected:Boolean){
            tvTitle.setSelected(isSelected)
            if(isSelected){
                tvTitle.textSize = 18f
            }
            else{
                tvTitle.textSize = 15f
            }
        }
    }
}
