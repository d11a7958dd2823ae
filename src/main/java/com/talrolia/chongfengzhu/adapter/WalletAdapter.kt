/*
 * Shows wallet records as rows of item_balance_detailed. The base adapter calls convert once per
 * row with a WalletHolder, which finds its three text views once when it is created and fills them
 * from a WalletEntity. The constructor list goes to the base adapter, and a separate copy of it is
 * kept in datas.
 */
package com.talrolia.chongfengzhu.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.http.member.WalletEntity

class WalletAdapter(context: Context, datas: MutableList<WalletEntity>) :
    BaseQuickAdapter<WalletEntity, WalletAdapter.WalletHolder>(R.layout.item_balance_detailed, datas) {

    /**
     * Filled once in init from the constructor list; convert never reads it.
     */
    var datas = arrayListOf<WalletEntity>()
    var context: Context? = context
    override fun convert(helper: WalletHolder?, item: WalletEntity?) {
        helper?.bindingDataToView(item)
    }

    init {
        this.datas.addAll(datas)
    }

    class WalletHolder(view: View):BaseViewHolder(view) {
        lateinit var tvName: TextView
        lateinit var tvPrice: TextView
        lateinit var tvTime: TextView
        lateinit var data: WalletEntity

        init {
            tvName = view.findViewById(R.id.tvName)
            tvPrice = view.findViewById(R.id.tvPrice)
            tvTime = view.findViewById(R.id.tvTime)
        }

        fun bindingDataToView(data: WalletEntity?) {
            // The !! throws a NullPointerException if the adapter passes a null item.
            this.data = data!!
            // Only types 1, 2 and 3 set a label; any other type leaves tvName with the text it
            // already had.
            when (data.type) {
                1 -> tvName.text = "消费"
                2 -> tvName.text = "退款"
                3 -> tvName.text = "提现"
            }
            tvPrice.text = data.money
            tvTime.text = data.createtime
        }

    }
}
