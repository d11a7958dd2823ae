/*
 * Shows a list of bank cards using the item_my_bank row layout. BaseQuickAdapter hands each
 * BankInfo to convert, which passes it to the row's BankListHolder to fill the bank, owner and
 * account text views.
 */
package com.talrolia.chongfengzhu.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.http.member.BankInfo

class BankListAdapter(context: Context, datas:List<BankInfo>) : BaseQuickAdapter<BankInfo, BankListAdapter.BankListHolder>(R.layout.item_my_bank,datas) {


    /**
     * This is a separate copy of the list given to the constructor, so later changes to either
     * list don't reach the other.
     */
    var datas = ArrayList<BankInfo>()
    var context: Context? = context

    init {
        this.context = context
        this.datas.addAll(datas)
    }

    override fun convert(helper: BankListHolder?, item: BankInfo?) {
        helper?.bindingDataToView(item)
    }

    class BankListHolder(view: View):BaseViewHolder(view){
        lateinit var tvBankName:TextView
        lateinit var tvTypeName:TextView
        lateinit var tvCardNum:TextView
        public lateinit var data:BankInfo
        init {
            tvBankName = view.findViewById(R.id.tvBankName)
            tvTypeName = view.findViewById(R.id.tvTypeName)
            tvCardNum = view.findViewById(R.id.tvCardNum)
        }
        /**
         * The item must be non-null: a null throws at the !! before any view is set.
         */
        fun bindingDataToView(data:BankInfo?){
            this.data = data!!
            tvBankName.setText(data.bank)
            tvTypeName.setText(data.owner)
            tvCardNum.setText(data.account)
        }
    }
}
