/*
 * Home screen that shows a banner, a notice, coupon titles, a two-column product grid and a cart
 * count badge. loadData and refreshData both post a shop index request and a cart count request;
 * on an "ok" status, bindingDataToView swaps in a new banner adapter and refills the shared datas
 * list that the grid adapter reads. The cart count is also refreshed whenever the fragment becomes
 * visible. initWidgets must run before bindingDataToView, because the lateinit adapter field is
 * only assigned there.
 */
package com.talrolia.chongfengzhu.fragment

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.google.gson.Gson
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.ProductInfoActivity
import com.talrolia.chongfengzhu.activity.ShoppingCartActivity
import com.talrolia.chongfengzhu.adapter.BannerIndexAdapter
import com.talrolia.chongfengzhu.adapter.ProductListAdapter
import com.talrolia.chongfengzhu.http.ServiceUrl
import com.talrolia.chongfengzhu.http.business.GoodProduct
import com.talrolia.chongfengzhu.http.business.ShopIndex
import com.talrolia.chongfengzhu.http.business.ShopIndexRequest
import com.talrolia.chongfengzhu.http.business.ShopIndexResult
import com.talrolia.chongfengzhu.http.business.ShoppingCartNumRequest
import com.talrolia.chongfengzhu.http.business.ShoppingCartNumResult
import com.talrolia.common.http.HttpType
import com.talrolia.common.http.http
import com.talrolia.common.utils.token

import kotlinx.android.synthetic.main.fragment_home.view.*

import pers.victor.ext.toast

/**
 * 首页
 */
class FragmentHome : SrtBaseFragment() {
    lateinit var adapter: ProductListAdapter
    /**
     * The same list instance is handed to ProductListAdapter, so it is cleared and refilled in
     * place rather than reassigned, and rows stay in step with adapter positions.
     */
    var datas = ArrayList<GoodProduct>()
    override fun bindLayout(): Int {
        return R.layout.fragment_home
    }

    override fun initWidgets() {
        super.initWidgets()
        val manager = GridLayoutManager(mContext, 2)
        requireView().rvData.layoutManager = manager
        adapter = ProductListAdapter(mContext, datas)
        adapter.setOnItemClickListener { _, _, position ->
            skinActivity(position)
        }
        requireView().rvData.adapter = adapter
    }

    /**
     * position comes from the grid click and indexes datas directly, which is valid because the
     * adapter renders this same list.
     */
    fun skinActivity(position: Int) {
        val product = datas[position]
        val intent = Intent(mContext, ProductInfoActivity::class.java)
        intent.putExtra("dataid", product.id)
        intent.putExtra("type", 2)
        startActivityForResult(intent, 1000)
    }

    override fun setListener() {
        super.setListener()
        click(requireView().clShopingCart)
    }

    override fun onWidgetsClick(v: View) {
        super.onWidgetsClick(v)
        when (v.id) {
            R.id.clShopingCart -> {
                // The cart screen opens only when isLogin() returns true; otherwise the click does
                // nothing here.
                if (!isLogin()) return
                val intent = Intent(mContext, ShoppingCartActivity::class.java)
                intent.putExtra("type", 2)
                startActivity(intent)
            }
        }
    }

    /**
     * Updates the badge each time the fragment turns visible, such as after switching back to it,
     * without reloading products.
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

    private fun loadingData() {
        val request = ShopIndexRequest()
        request.token = token
        // Only page 1 is requested, with at most 100 products; no later pages are fetched anywhere
        // in this class.
        request.page = 1
        request.amount = 100
        http {
            url = ServiceUrl.shopIndexUrl
            httpType = HttpType.POST
            body = request.parameters
            success {
                val result = Gson().fromJson(it, ShopIndexResult::class.java)
                // A parsed response whose status is not "ok" is dropped silently; only request
                // failures show a toast.
                if (result.status == "ok") {
                    bindingDataToView(result.data)
                }
            }
            fail {
                toast(it.msg)
            }
        }
    }

    private fun loadingCartNum() {
        // With an empty token the request is skipped and the badge keeps whatever text it already
        // had.
        if ("" == token) {
            return
        }
        val request = ShoppingCartNumRequest()
        request.token = token
        request.type = 2
        http {
            url = ServiceUrl.shoppingCartNumUrl
            httpType = HttpType.POST
            body = request.parameters
            success {
                val result = Gson().fromJson(it, ShoppingCartNumResult::class.java)
                if (result.status == "ok") {
                    requireView().tvCartRad.text = result.data.toString()
                }
            }
            fail {
                toast(it.msg)
            }
        }
    }

    fun bindingDataToView(data: ShopIndex?) {
        if (data != null) {
            // Every load builds a fresh BannerIndexAdapter, so stopBanner() is called on the one
            // about to be replaced first.
            if (requireView().vpBanner.adapter is BannerIndexAdapter) {
                val adapter = requireView().vpBanner.adapter as BannerIndexAdapter
                adapter.stopBanner()
            }
            val adapter = BannerIndexAdapter(requireView().vpBanner, mContext, requireView().llBannerPoints)
            // banners, coupons and products are force-unwrapped, so a response that has data but
            // omits any of them throws here.
            adapter.setDatas(data.banners!!)
            requireView().vpBanner.adapter = adapter

            // The index response also carries a cart count, which overwrites the badge just like
            // loadingCartNum does.
            requireView().tvCartRad.text = data.carts.toString()

            if ("" == data.notice) {
                data.notice = "暂无公告"
            }
            requireView().tvTitle1.text = data.notice

            // Joins coupon titles with commas, for example titles "A" and "B" give "A,B"; an empty
            // coupon list leaves s empty and falls back to the placeholder text.
            var s = ""
            for (info in data.coupons!!) {
                if ("" != s) {
                    s += ","
                }
                s += info.title
            }
            if ("" == s) {
                s = "暂无优惠"
            }
            requireView().tvTitleYh.text = s

            datas.clear()
            datas.addAll(data.products!!)
            this.adapter.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view may already be gone when the fragment is destroyed.
        val vpBanner = view?.vpBanner ?: return
        // The adapter is stopped on destroy only if it is a BannerIndexAdapter; the view lookup
        // above returns early when the view is already null.
        if (vpBanner.adapter != null && vpBanner.adapter is BannerIndexAdapter) {
            val adapter = vpBanner.adapter as BannerIndexAdapter
            adapter.stopBanner()
        }
    }
}
