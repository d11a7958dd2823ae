/*
 * Binds a list of InfoModel rows into item_about_us, showing each row as either a video block or a
 * plain image block depending on dataFlag. BaseQuickAdapter calls convert for each position, which
 * hands the item to InfoHolder.bindingDataToView. The holder keeps that item so its click handler
 * can later start the video, and a click on the cover image is the only thing that starts
 * playback.
 */
package com.talrolia.chongfengzhu.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.http.company.InfoModel

/**
 * The list passed in goes to BaseQuickAdapter, which drives the rows; the datas property below is
 * a separate copy filled once at construction.
 */
class InfoAdapter(context: Context, datas: MutableList<InfoModel>) : BaseQuickAdapter<InfoModel, InfoAdapter.InfoHolder>(R.layout.item_about_us, datas) {

    var datas = ArrayList<InfoModel>()
    var context: Context? = null

    init {
        this.context = context
        this.datas.addAll(datas)
    }

    /**
     * A null holder is skipped, but a null item still reaches bindingDataToView, where the !!
     * throws.
     */
    override fun convert(helper: InfoHolder?, item: InfoModel?) {
        if (null != helper)
            helper.bindingDataToView(item)

    }

    /**
     * All child views are looked up once in init, and the cover image ivImg1 is the only view
     * wired to onClick below.
     */
    class InfoHolder(view: View) : BaseViewHolder(view), View.OnClickListener {

        lateinit var llGoods1: LinearLayout
        lateinit var llGoods2: LinearLayout
        lateinit var tvTitle1: TextView
        lateinit var tvTitle2: TextView
        lateinit var ivImg1: ImageView
        lateinit var vvVideo: VideoView
        lateinit var tvTime1: TextView
        lateinit var tvName2: TextView
        lateinit var tvTitle3: TextView
        lateinit var tvTime2: TextView
        lateinit var ivImg2: ImageView
        lateinit var vLayer2: View
        /**
         * Set on every bind and read by onClick, so a click acts on the item most recently bound
         * to this recycled row.
         */
        lateinit var data: InfoModel

        init {
            llGoods1 = view.findViewById(R.id.llGoods1)
            llGoods2 = view.findViewById(R.id.llGoods2)
            tvTitle1 = view.findViewById(R.id.tvTitle1)
            tvTitle2 = view.findViewById(R.id.tvTitle2)
            ivImg1 = view.findViewById(R.id.ivImg1)
            ivImg1.setOnClickListener(this)
            vvVideo = view.findViewById(R.id.vvVideo)
            tvTime1 = view.findViewById(R.id.tvTime1)
            tvName2 = view.findViewById(R.id.tvName2)
            tvTitle3 = view.findViewById(R.id.tvTitle3)
            tvTime2 = view.findViewById(R.id.tvTime2)
            ivImg2 = view.findViewById(R.id.ivImg2)
            vLayer2 = view.findViewById(R.id.vLayer2)
        }

        fun bindingDataToView(data: InfoModel?) {
            this.data = data!!
            // With dataFlag 2, only the video block is shown, and with 1, only the plain block and
            // its vLayer2 overlay; any other value, such as 0, hides both while the text fields
            // below are still filled.
            llGoods1.visibility = if (data.dataFlag == 2) View.VISIBLE else View.GONE//视频类
            llGoods2.visibility = if (data.dataFlag == 1) View.VISIBLE else View.GONE//普通类
            vLayer2.visibility = if (data.dataFlag == 1) View.VISIBLE else View.GONE
            if (data.dataFlag == 1) {

            } else if (data.dataFlag == 2) {
                // A recycled row may have had its cover hidden by an earlier play.
                ivImg1.visibility = View.VISIBLE
                vvVideo.setVideoPath(data.video)
            }
            tvTitle1.text = data.title
            // The image is loaded on every bind, whatever dataFlag is.
            Glide.with(ivImg2.context)
                    .load(data.image)
                    .into(ivImg2)
            tvTime1.text = data.publishtime
            tvName2.text = data.des
            tvTitle2.text = data.title
            tvTitle3.text = data.des
            tvTime2.text = data.publishtime
        }

        override fun onClick(v: View?) {
            // Other rows ignore the click; for a video row, the path set at bind time plays and
            // the cover is hidden so the VideoView shows.
            if (data.dataFlag == 2) {
                vvVideo.start()
                ivImg1.visibility = View.GONE
            }
        }
    }
}
