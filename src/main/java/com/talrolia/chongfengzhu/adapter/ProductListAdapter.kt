/*
 * Lists goods as rows in the item_goods layout through BaseQuickAdapter. convert hands each item
 * to its holder, which looks up its views once and sets image, name, monthly sales, rating and
 * price on each bind. datas is a separate copy of the constructor list, so changes to it do not
 * reach the base adapter.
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
import com.talrolia.chongfengzhu.http.business.GoodProduct

class ProductListAdapter(context: Context, datas: List<GoodProduct>) : BaseQuickAdapter<GoodProduct, ProductListAdapter.ProductListHolder>(R.layout.item_goods, datas) {
    var datas = arrayListOf<GoodProduct>()
    var context: Context?

    init {
        this.datas.addAll(datas)
        this.context = context
    }

    class ProductListHolder(view: View) : BaseViewHolder(view) {
        var ivImg1: ImageView = view.findViewById(R.id.ivImg1)
        var tvTitle1: TextView = view.findViewById(R.id.tvTitle1)
        var tvYxl: TextView = view.findViewById(R.id.tvYxl)
        var tvHpl: TextView = view.findViewById(R.id.tvHpl)
        var tvPrice1: TextView = view.findViewById(R.id.tvPrice1)
        var ivAdd: ImageView = view.findViewById(R.id.ivAdd)
        lateinit var data:GoodProduct

        fun bindingDataToView(data: GoodProduct?) {
            // This throws if the item is null. The stored item stays available after binding.
            this.data = data!!
            Glide.with(ivImg1.context).load(data.image).into(ivImg1)
            tvTitle1.text = data.name
            // %d needs an integral sellnum, so 120 gives "月销120". A non-integer value throws
            // IllegalFormatConversionException.
            tvYxl.text = String.format("月销%d", data.sellnum)
            tvHpl.text = String.format("好评率%s", data.rate)
            // The price is shown as plain text with no currency prefix.
            tvPrice1.text = data.price.toString()

        }
    }


    /**
     * If the holder is null, the safe call skips binding.
     */
    override fun convert(holder: ProductListHolder?, item: GoodProduct?) {
        holder?.bindingDataToView(item)
    }
}
