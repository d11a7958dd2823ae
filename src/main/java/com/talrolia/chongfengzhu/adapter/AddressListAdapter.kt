/*
 * Lists addresses in a BaseQuickAdapter using item_address rows held by AddressListHolder. Each
 * bind masks the phone number and joins the address parts. Tapping the edit icon opens
 * EditAddressActivity with the row's AddressInfo for result 1000, through the hosting
 * SrtBaseActivity.
 */
package com.talrolia.chongfengzhu.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.EditAddressActivity
import com.talrolia.chongfengzhu.activity.base.SrtBaseActivity
import com.talrolia.chongfengzhu.http.member.AddressInfo
import java.io.Serializable

/**
 * 地址列表
 */
class AddressListAdapter(context: Context, datas: List<AddressInfo>) : BaseQuickAdapter<AddressInfo, AddressListAdapter.AddressListHolder>(R.layout.item_address, datas) {
    /**
     * A separate copy of the initial list; the rows shown come from the list passed to
     * BaseQuickAdapter.
     */
    var datas = arrayListOf<AddressInfo>()
    var context: Context? = context

    init {
        this.datas.addAll(datas)
    }

    override fun convert(helper: AddressListHolder?, item: AddressInfo?) {
        if (helper != null) {
            helper.bindingDataToView(item)
        }
    }

    class AddressListHolder : BaseViewHolder, View.OnClickListener {
        lateinit var data: AddressInfo
        lateinit var tvName: TextView
        lateinit var tvAdress: TextView
        lateinit var ivEdit: ImageView

        /**
         * Views are found and the edit listener is attached once per holder; binding only updates
         * the text.
         */
        constructor(view: View) : super(view) {
            tvName = view.findViewById(R.id.tvName)
            tvAdress = view.findViewById(R.id.tvAdress)
            ivEdit = view.findViewById(R.id.ivEdit)
            ivEdit.setOnClickListener(this)
        }

        fun bindingDataToView(data: AddressInfo?) {
            this.data = data!!
            var tel = data.phone
            // Numbers of 11 or more characters keep their first 3 and last 4 characters, so
            // 13812345678 becomes 138****5678; shorter or null values are shown unchanged.
            if (tel != null && tel.length >= 11) {
                val telStart = tel.substring(0, 3)
                val telEnd = tel.substring(tel.length - 4, tel.length)
                tel = telStart + "****" + telEnd
            }
            tvName.text = String.format("%s (%s)", data.name, tel)
            // The parts are joined with no separator, so any spacing must come from the data.
            tvAdress.text = String.format("%s%s%s%s", data.provice, data.city, data.area, data.address)
        }

        /**
         * The cast requires the list to be hosted in an SrtBaseActivity. data is the AddressInfo
         * bound last, so a click before any bind would fail on the lateinit.
         */
        override fun onClick(v: View?) {
            val intent = Intent(ivEdit.context, EditAddressActivity::class.java)
                    .putExtra("data", this.data as Serializable)
            (ivEdit.context as SrtBaseActivity).startActivityForResult(intent, 1000)
        }
    }
}
