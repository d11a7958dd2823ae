/*
 * Shows MessageInfo rows in item_message as plain text: title, content and creation time.
 * BaseQuickAdapter calls convert for each position, and the holder's bindingDataToView copies the
 * three fields into views looked up once in the holder's init.
 */
package com.talrolia.chongfengzhu.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.http.member.MessageInfo

class MessageListAdapter(context: Context, datas: MutableList<MessageInfo>)
    : BaseQuickAdapter<MessageInfo, MessageListAdapter.MessageListHolder>(R.layout.item_message, datas) {

    /**
     * This is a copy of the constructor list taken at init; BaseQuickAdapter renders from the list
     * passed to its own constructor.
     */
    var datas = ArrayList<MessageInfo>()
    var context: Context? = null

    init {
        this.context = context
        this.datas.addAll(datas)
    }

    override fun convert(helper: MessageListHolder?, item: MessageInfo?) {
        if (null != helper) {
            helper.bindingDataToView(item)
        }
    }

    class MessageListHolder(view: View) : BaseViewHolder(view) {
        lateinit var tvTitle: TextView
        lateinit var tvContent: TextView
        lateinit var tvTime: TextView
        lateinit var data: MessageInfo

        init {
            tvTitle = view.findViewById(R.id.tvTitle)
            tvContent = view.findViewById(R.id.tvContent)
            tvTime = view.findViewById(R.id.tvTime)
        }

        /**
         * A null item throws at the !!, and the bound item is kept in data.
         */
        fun bindingDataToView(data: MessageInfo?) {
            this.data = data!!
            tvTitle.text = data.title
            tvContent.text = data.content
            tvTime.text = data.createtime
        }
    }

}
