/*
 * Shows the shopping-cart products in a RecyclerView list, one row each with image, name, unit,
 * amount and price. Each holder keeps the product it last bound. Taps on the image, name or unit
 * open the product detail screen. The minus and plus buttons change that product's amount in
 * place, redraw the row and report the change, as does the remove button. Rows reach the adapter's
 * listener through the adapter reference they are given when created.
 */
package com.talrolia.chongfengzhu.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.ProductInfoActivity
import com.talrolia.chongfengzhu.http.order.ShopProduct

class ShopingCartAdapter(var contetx: Context, var items: List<ShopProduct>) : RecyclerView.Adapter<ShopingCartAdapter.ShopingCartHolder>() {
    /**
     * Optional; when null, taps still change amounts and redraw rows, but nothing is reported.
     */
    var onItemClickListener:OnItemClickListener?=null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShopingCartHolder {
        return ShopingCartHolder(this, LayoutInflater.from(parent.context).inflate(R.layout.item_cart_goods, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ShopingCartHolder, position: Int) {
        holder.bindingDataToView(items[position])
    }

    /**
     * Registers itself as click handler for every tappable view, so one onClick serves the whole
     * row.
     */
    class ShopingCartHolder(adapter: ShopingCartAdapter, view: View) :
        RecyclerView.ViewHolder(view), View.OnClickListener {
        var adapter: ShopingCartAdapter? = null
        var ivImg: ImageView
        var tvName: TextView
        var tvNum: TextView
        var tvPrice: TextView
        var tvNote: TextView
        var ivAdd: ImageView
        var ivJian: ImageView
        var ivRemove: ImageView
        /**
         * Set by bindingDataToView, and the same object sits in the adapter's items list, so
         * amount changes made here also appear in that list.
         */
        lateinit var data: ShopProduct
        init {
            ivImg = view.findViewById(R.id.ivImg)
            ivImg.setOnClickListener(this)
            tvName = view.findViewById(R.id.tvName)
            tvName.setOnClickListener(this)
            ivRemove = view.findViewById(R.id.ivRemove)
            ivRemove.setOnClickListener(this)
            tvNote = view.findViewById(R.id.tvNote)
            tvNote.setOnClickListener(this)
            tvNum = view.findViewById(R.id.tvNum)
            tvPrice = view.findViewById(R.id.tvPrice)
            ivJian = view.findViewById(R.id.ivJian)
            ivJian.setOnClickListener(this)
            ivAdd = view.findViewById(R.id.ivAdd)
            ivAdd.setOnClickListener(this)
            this.adapter = adapter
        }

        /**
         * Called from onBindViewHolder and again after every amount change, so the image is
         * reloaded each time.
         */
        fun bindingDataToView(data: ShopProduct) {
            this.data = data
            Glide.with(ivImg.context)
                .load(data.image)
                .into(ivImg)
            tvName.text = data.name
            tvNote.text = data.unitname
            tvNum.text = data.amount.toString()
            tvPrice.text = data.price.toString()
        }

        override fun onClick(v: View?) {
            // 2 means remove; any other click is reported as 1
            var action=1
            when (v!!.id) {
                // Returns early, so opening the detail screen never reaches the listener.
                R.id.ivImg, R.id.tvNote, R.id.tvName -> {
                    var intent = Intent(adapter!!.contetx, ProductInfoActivity::class.java)
                    intent.putExtra("dataid", data.productid)
                    adapter!!.contetx.startActivity(intent)
                    return
                }
                // Only marks the action; the row stays in the list until the listener handles it.
                R.id.ivRemove -> {
                   action=2
                }
                R.id.ivJian -> {
                    // Amount never drops below 1: from 2 it becomes 1; from 1 it falls to 0 and is
                    // set back to 1.
                    data.amount -= 1
                    if (data.amount <= 1) {
                        data.amount = 1
                        ivJian.setImageResource(R.drawable.icon_135)
                    }else{
                        ivJian.setImageResource(R.drawable.icon_136)
                    }
                }
                R.id.ivAdd -> {
                    data.amount += 1
                    // Caps at stock: with stock 3 and amount 3, it goes to 4 and is set back to 3.
                    if (data.amount > data.stock) {
                        data.amount = data.stock
                    }
                    // With a stock of 1, the cap leaves the amount at 1, so the minus icon
                    // switches to the one used at the lower bound.
                    if(data.amount==1){
                        ivJian.setImageResource(R.drawable.icon_135)
                    }else{
                        ivJian.setImageResource(R.drawable.icon_136)
                    }
                }
            }
            // Refreshes the shown amount before the listener sees the changed product.
            bindingDataToView(data)
            if (this.adapter != null && this.adapter!!.onItemClickListener != null) {
                if (this.adapter!!.onItemClickListener != null)
                    this.adapter!!.onItemClickListener!!.onItemClick(data,action)
            }

        }
    }

    /**
     * Receives the already changed product together with the action code from onClick.
     */
    interface OnItemClickListener {
        fun onItemClick(data: ShopProduct,action:Int)
    }
}
