/*
 * Shows product comments in a RecyclerView, one row each, with avatar, nickname, time, text, a
 * star rating and a nested grid of the comment's images. Each holder inflates item_product_comment
 * once, finds its views and attaches its own CommentImagesAdapter. bindingDataToView then refills
 * every view and the grid's list for whichever comment it is given. A tap on the row goes to the
 * adapter's onItemClickListener with the bound CommentInfo. A tap on a grid image opens
 * ActivityViewImages with every image URL of that comment and the tapped index.
 */
package com.talrolia.chongfengzhu.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.ActivityViewImages
import com.talrolia.chongfengzhu.http.business.CommentInfo
import com.talrolia.chongfengzhu.model.ImageModel
import com.talrolia.chongfengzhu.model.ViewImagesEntity

import de.hdodenhof.circleimageview.CircleImageView

import java.io.Serializable

/**
 * items is read on every count and bind, so swapping it for another list needs a notify call from
 * the caller; contetx is handed to each holder to start the image viewer.
 */
class CommentInfoAdapter(var contetx: Context, var items: List<CommentInfo>) : RecyclerView.Adapter<CommentInfoAdapter.CommentInfoHolder>() {
    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(data: CommentInfo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentInfoAdapter.CommentInfoHolder {
        return CommentInfoHolder(contetx, this, LayoutInflater.from(parent.context).inflate(R.layout.item_product_comment, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: CommentInfoHolder, position: Int) {
        holder.bindingDataToView(items[position])
    }
    class CommentInfoHolder(contetx: Context, adapter: CommentInfoAdapter, view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        lateinit var contetx: Context
        lateinit var data: CommentInfo
        var civHeadImage: CircleImageView
        var tvName: TextView
        var tvComTime: TextView
        var rbPf: RatingBar
        var tvContent: TextView
        var gvImages: GridView
        var adapter: CommentInfoAdapter? = null
        var gvAdapter: CommentImagesAdapter
        /**
         * Holders are recycled, so every view and the grid's list are overwritten here, and data
         * is kept for onClick.
         */
        fun bindingDataToView(data: CommentInfo) {
            this.data = data
            Glide.with(civHeadImage.context).load(data.headimg).into(civHeadImage)
            tvName.text = data.nickname
            tvComTime.text = data.assettime
            tvContent.text = data.content
            rbPf.rating = data.lever.toFloat()
            // Example: "a.jpg,,b.jpg" splits into three parts and the empty middle one is skipped,
            // giving two grid entries; an empty assetimg yields one empty part and no entries.
            var imgs = data.assetimg.split(',')
            gvAdapter.items.clear()
            for (str in imgs) {
                if ("" != str) {
                    val model = ImageModel()
                    model.imgFlag = 1
                    model.imgPath = ""
                    model.imgUrl = str
                    gvAdapter.items.add(model)
                }
            }
            // The grid's height is set from its entries so that it is tall enough for all its
            // rows.
            setListViewHeightBasedOnChildren(gvImages)
            gvAdapter.notifyDataSetChanged()
        }

        fun setListViewHeightBasedOnChildren(listView: GridView) {
            // 获取ListView对应的Adapter
            val listAdapter = listView.adapter ?: // pre-condition
            return
            var totalHeight = 0
            var i = 0
            // Only items 0, 4, 8 and so on are measured, one per row when rows hold four; 6 images
            // give i = 0 and 4, so two rows' heights are added. With no items the height becomes
            // 0.
            while (i < listAdapter.count) {
                var listItem = listAdapter.getView(i, null, listView)
                // measure(0, 0) passes UNSPECIFIED in both dimensions, so each item reports its
                // natural size.
                listItem.measure(0, 0) // 计算子项View 的宽高
                totalHeight = totalHeight + listItem.measuredHeight // 累加每行第一个子项的高度
                i = i + 4
            }
            val params = listView.layoutParams
            params.height = totalHeight
            listView.layoutParams = params // 设置ListView的高度
        }

        init {
            civHeadImage = view.findViewById(R.id.civHeadImage)
            tvName = view.findViewById(R.id.tvName)
            tvComTime = view.findViewById(R.id.tvComTime)
            rbPf = view.findViewById(R.id.rbPf)
            tvContent = view.findViewById(R.id.tvContent)
            gvImages = view.findViewById(R.id.gvImages)
            this.adapter = adapter
            view.setOnClickListener(this)
            // Created once per holder and refilled on each bind.
            gvAdapter = CommentImagesAdapter(view.context)
            gvImages.adapter = gvAdapter
            gvImages.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // position indexes into mdatas because both follow the order of
                    // gvAdapter.items.
                    var mdatas = ArrayList<ViewImagesEntity>()
                    for (m in gvAdapter.items) {
                        mdatas.add(ViewImagesEntity(m.imgUrl))
                    }
                    // 放大看图片
                    val intent = Intent(contetx, ActivityViewImages::class.java)
                    intent.putExtra("datas", mdatas as Serializable)
                    intent.putExtra("position", position)
                    contetx.startActivity(intent)
                }
            }
        }

        override fun onClick(v: View?) {
            // data is lateinit, so a click before the first bind would throw.
            if (adapter != null && adapter!!.onItemClickListener != null) {
                adapter!!.onItemClickListener?.onItemClick(data)
            }
        }
    }
}
