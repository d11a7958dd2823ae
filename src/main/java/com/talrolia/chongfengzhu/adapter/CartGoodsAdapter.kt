/*
 * Shows ShopProduct entries as rows of the item_order_goods layout through BaseQuickAdapter. For
 * each row the base adapter calls convert with a holder and its product. convert hands both to
 * OrderGoodsHolder, which finds its views once when it is built and then fills the image, name,
 * quantity, price and unit text on every bind.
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
import com.talrolia.chongfengzhu.http.order.ShopProduct

class  CartGoodsAdapter (context:Context, datas:List<ShopProduct>)
    :BaseQuickAdapter<ShopProduct, CartGoodsAdapter.OrderGoodsHolder>(R.layout.item_order_goods,datas) {

    /**
     * Its own list, filled once in init with the same elements passed to the base adapter.
     */
    var datas:ArrayList<ShopProduct> = arrayListOf()
    var context:Context?

    init {
        this.context=context
        this.datas.addAll(datas)
    }


    /**
     * A null holder skips binding, but a non-null holder with a null item reaches the !! in
     * bindingDataToView and throws a NullPointerException.
     */
    override fun  convert(helper: OrderGoodsHolder?, item: ShopProduct?){
        helper?.bindingDataToView(item)
    }





    class OrderGoodsHolder(view: View) : BaseViewHolder(view) {

        lateinit var ivImg: ImageView
        lateinit var tvName: TextView
        lateinit var tvAmount: TextView
        lateinit var tvPrice: TextView
        lateinit var tvOldPrice: TextView
        lateinit var tvNote: TextView


        lateinit var data: ShopProduct



        init {
            ivImg = view.findViewById(R.id.ivImg) as ImageView
            tvName = view.findViewById(R.id.tvName) as TextView
            tvAmount = view.findViewById(R.id.tvAmount) as TextView
            tvPrice = view.findViewById(R.id.tvPrice) as TextView
            tvOldPrice = view.findViewById(R.id.tvOldPrice) as TextView
            tvNote = view.findViewById(R.id.tvNote) as TextView
        }

        /**
         * Every view is set on each call, so a reused holder shows nothing left over from its last
         * product. Example: amount 3 and price 12.5 give "x3" and "￥12.5".
         */
        fun bindingDataToView(data: ShopProduct?) {
            this.data = data!!
            Glide.with(ivImg.context)
                    .load(data.image)
                    .into(ivImg);

            tvName.setText(data.name)

            tvAmount.setText(String.format("x%s", data.amount.toString()))

            tvPrice.setText(String.format("￥%s", data.price.toString()))
            // The old-price field is always blanked here, even on a reused row.
            tvOldPrice.setText("")
            tvNote.setText(data.unitname)



        }
    }


}
