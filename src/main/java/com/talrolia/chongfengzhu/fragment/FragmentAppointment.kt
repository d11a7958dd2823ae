/*
 * Shows a two-column product grid, a banner pager, notice and coupon text, and a cart-count badge,
 * all filled from two POST requests. Both loadData and refreshData fetch the index data and the
 * cart count, while becoming visible refetches only the count. bindingDataToView refills the
 * shared datas list that the grid adapter and the click handler both read. Tapping a product opens
 * its detail screen, and the cart button opens the cart only when isLogin() returns true. Each
 * banner adapter gets stopBanner when it is replaced and when the fragment is destroyed.
 */
package com.talrolia.chongfengzhu.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.ProductInfoActivity
import com.talrolia.chongfengzhu.activity.ShoppingCartActivity
import com.talrolia.chongfengzhu.adapter.BannerIndexAdapter
import com.talrolia.chongfengzhu.adapter.ProductListAdapter
import com.talrolia.chongfengzhu.http.ServiceUrl
import com.talrolia.chongfengzhu.http.business.AppointIndex
import com.talrolia.chongfengzhu.http.business.AppointIndexRequest
import com.talrolia.chongfengzhu.http.business.AppointIndexResult
import com.talrolia.chongfengzhu.http.business.GoodProduct
import com.talrolia.chongfengzhu.http.business.ShoppingCartNumRequest
import com.talrolia.chongfengzhu.http.business.ShoppingCartNumResult
import com.talrolia.common.http.HttpType
import com.talrolia.common.http.http
import com.talrolia.common.utils.token
import kotlinx.android.synthetic.main.fragment_appointment.*
import pers.victor.ext.toast

class FragmentAppointment : SrtBaseFragment() {

    /**
     * Passed to the adapter in initWidgets and read by skinActivity. bindingDataToView changes it
     * in place with clear and addAll instead of assigning a new list.
     */
    var datas: ArrayList<GoodProduct> = arrayListOf()
    /**
     * Set in initWidgets. bindingDataToView calls notifyDataSetChanged on it, so a response must
     * not be bound before initWidgets has run.
     */
    lateinit var adapter: ProductListAdapter

    override fun bindLayout(): Int {
        return R.layout.fragment_appointment
    }

    override fun initWidgets() {
        super.initWidgets()
        val layoutManager = GridLayoutManager(mContext, 2)
        rvData.setLayoutManager(layoutManager)
        adapter = ProductListAdapter(mContext, datas)
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                skinActivity(position)
            }
        })
        rvData.setAdapter(adapter)
    }

    /**
     * The position from the adapter's click callback is used directly as an index into datas. The
     * product id and type 1 are sent to the detail screen under request code 1000.
     */
    fun skinActivity(position: Int) {
        val good = datas[position]
        val intent = Intent(mContext, ProductInfoActivity::class.java)
        intent.putExtra("dataid", good.id)
        intent.putExtra("type", 1)
        startActivityForResult(intent, 1000)
    }

    override fun setListener() {
        super.setListener()
        click(clShopingCart)
    }

    override fun onWidgetsClick(v: View) {
        super.onWidgetsClick(v)
        when (v.id) {
            R.id.clShopingCart -> {
                if (isLogin()) {
                    val intent = Intent(mContext, ShoppingCartActivity::class.java)
                    intent.putExtra("type", 1)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Only the cart count is reloaded here, so the badge can change while the product list stays
     * as it was.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            loadingCartNum()
        }
    }

    override fun loadData() {
        super.loadData()
        loadingData()
        loadingCartNum()
    }

    override fun refreshData() {
        super.refreshData()
        loadingData()
        loadingCartNum()
    }

    private fun loadingCartNum() {
        // With no token the cart request is skipped and the badge keeps its last text.
        if ("" == token) {
            return
        }
        val request = ShoppingCartNumRequest()
        request.token = token
        request.type = 1
        http {
            url = ServiceUrl.shoppingCartNumUrl
            httpType = HttpType.POST
            body = request.getParameters()
            success {
                val result = Gson().fromJson(it, ShoppingCartNumResult::class.java)
                if (result.status == "ok") {
                    // The count is shown as text, so 3 becomes "3". Any status other than "ok"
                    // leaves the badge unchanged.
                    tvCartRad.text = result.data.toString()
                }
            }
            fail {
                it.msg.toast()
            }
        }
    }

    /**
     * 加载首页数据
     */
    private fun loadingData() {
        val request = AppointIndexRequest()
        request.token = token
        // One request is made for page 1 with amount 100. No later pages are requested here.
        request.page = 1
        request.amount = 100
        http {
            url = ServiceUrl.appointIndexUrl
            httpType = HttpType.POST
            body = request.getParameters()
            success {
                val result = Gson().fromJson(it, AppointIndexResult::class.java)
                if (result.status == "ok") {
                    bindingDataToView(result.data)
                }
            }
            fail {
                it.msg.toast()
            }
        }

    }

    internal fun bindingDataToView(data: AppointIndex?) {
        if (data == null) {
            return
        }
        // On every reload, an adapter from an earlier load gets stopBanner before a new one
        // replaces it.
        if (vpBanner.adapter is BannerIndexAdapter) {
            (vpBanner.adapter as BannerIndexAdapter).stopBanner()
        }
        val vpAdapter = BannerIndexAdapter(vpBanner, mContext, llBannerPoints)
        // banners, coupons and products are all asserted non-null, so a null list in an "ok"
        // response throws.
        vpAdapter.setDatas(data.banners!!)
        vpBanner.setAdapter(vpAdapter)

        // The index response sets the badge too, so whichever of the two requests finishes last
        // decides the number shown.
        tvCartRad.text = data.carts.toString()

        // Only an empty notice gets the placeholder. A null notice falls through and is set on the
        // view as is.
        if (data.notice == "") {
            data.notice = "暂无公告"
        }
        tvTitle1.text = data.notice

        //处理优惠券信息
        var info = ""
        // Coupon titles are joined with commas, so titles A and B give "A,B". An empty list leaves
        // info empty, and the placeholder is used.
        for (item in data.coupons!!) {
            if (info != "")
                info += ","
            info += item.title
        }
        if (info == "") {
            info = "暂无优惠"
        }
        tvTitleYh.text = info

        datas.clear()
        datas.addAll(data.products!!)
        adapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The synthetic view lookup gives null once the fragment's view is gone, so the banner is
        // stopped only while the view still exists.
        if (vpBanner == null)
            return
        if (vpBanner.adapter != null) {
            val adapter = vpBanner.adapter
            if (adapter is BannerIndexAdapter) {
                (vpBanner.adapter as BannerIndexAdapter).stopBanner()
            }
        }
    }
}
