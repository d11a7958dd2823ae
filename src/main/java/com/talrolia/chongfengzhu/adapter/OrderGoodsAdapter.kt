/*
 * Shows the products of an order as list rows through BaseQuickAdapter with the item_order_goods
 * layout. For each row the adapter passes the item to its holder, which finds the row's views once
 * when it is created and fills them every time the row is bound. The constructor's list goes to
 * the base adapter as its data, and a separate copy is kept in datas.
 */
package com.talrolia.chongfengzhu.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.http.order.OrderProductList

class OrderGoodsAdapter(context: Context, datas: List<OrderProductList>) : BaseQuickAdapter<OrderProductList, OrderGoodsAdapter.OrderGoodsHolder>(R.layout.item_order_goods, datas) {
    /**
     * This holds its own copy, filled in init, so adding to or removing from it does not change
     * the list the base adapter displays.
     */
    var datas = arrayListOf<OrderProductList>()
    var context: Context?

    init {
        this.datas.addAll(datas)
        this.context =context
    }

    class OrderGoodsHolder(view: View) : BaseViewHolder(view) {
        var ivImg: ImageView = view.findViewById(R.id.ivImg)
        var tvName: TextView = view.findViewById(R.id.tvName)
        var tvAmount: TextView = view.findViewById(R.id.tvAmount)
        var tvPrice: TextView = view.findViewById(R.id.tvPrice)
        var tvOldPrice: TextView = view.findViewById(R.id.tvOldPrice)
        var tvNote: TextView = view.findViewById(R.id.tvNote)
        lateinit var data: OrderProductList

        fun bindingDataToView(data: OrderProductList?) {
            // A null item throws NullPointerException here. Reading data before the first bind
            // throws, because it is lateinit.
            this.data = data!!
            Glide.with(ivImg.context).load(data.productimg).into(ivImg)
            tvName.text = data.productname
            // An amount of 3 shows as "x3".
            tvAmount.text = String.format("x%s", data.amount.toString())
            tvPrice.text = String.format("￥%s", data.price.toString())
            // This is cleared on every bind, so a recycled row never keeps an old value.
            tvOldPrice.text =""
            tvNote.text= data.unitname

        }
    }


    override fun convert(holder: OrderGoodsHolder?, item: OrderProductList?) {
        holder?.bindingDataToView(item)
    }
}
