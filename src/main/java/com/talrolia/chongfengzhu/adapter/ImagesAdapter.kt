/*
 * Drives a grid of picked images capped at imgMaxNum, where images have imgFlag 2 and a single add
 * tile with imgFlag 1 sits last while there is room. addImages and addImage insert before that
 * tile and drop it when the cap is reached. A click on an image's remove icon, found through the
 * icon's tag, deletes that image and brings the tile back when needed. getView shows either the
 * add icon or the image, decoding imgPath from disk when it is set and loading imgUrl with Glide
 * otherwise. Only the Context constructor seeds the tile and sets context, which addImage and the
 * Glide loads depend on.
 */
package com.talrolia.chongfengzhu.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.model.ImageModel

import pers.victor.ext.dp2px

class ImagesAdapter : BaseAdapter, View.OnClickListener {
    /**
     * Each string is treated as a local file path; once the grid is full, addImage ignores the
     * rest without notice.
     */
    fun addImages(imgs: List<String>) {
        for (str in imgs) {
            var model = ImageModel()
            model.imgFlag = 2
            model.imgPath = str
            addImage(model)
        }
    }
    constructor() : super() {
    }
    /**
     * Inserts before the last entry, the add tile, so at least one entry must exist. With 8 images
     * plus the add tile, a ninth image makes 10 entries and the add tile is dropped, leaving 9
     * images; once the tile is gone the grid is full and nothing more is added.
     */
    fun addImage(item: ImageModel) {
        // The flag check on the last entry is what stops additions once the tile has been removed.
        if (items.size <= imgMaxNum && items[items.size - 1].imgFlag == 1) {
            items.add(items.size - 1, item)
            if (items.size > imgMaxNum) {
                items.removeAt(items.size - 1)
            }
            notifyDataSetChanged()
        }
    }

    val items = ArrayList<ImageModel>()
    fun getModel(position: Int):ImageModel {
        return items[position]
    }
    var imgMaxNum = 9
    lateinit var context:Context
    constructor(context: Context) : this() {
        this.context = context
        var model = ImageModel()
        model.imgFlag = 1
        model.imgPath = ""
        items.add(model)
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view: View
        var holder: ViewHolder
        if (convertView == null) {
            // 根据自定义的Item布局加载布局
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_image, null)!!
            // Each cell is forced to 100dp square, whatever item_image declares.
            view.layoutParams = ViewGroup.LayoutParams(100.dp2px(), 100.dp2px())
            holder = ViewHolder()
            holder.ivAdd = view.findViewById(R.id.ivAdd)
            holder.ivImg = view.findViewById(R.id.ivImg)
            holder.ivRemove = view.findViewById(R.id.ivRemove)
            // One listener serves every cell; the model it acts on comes from the tag set below.
            holder.ivRemove!!.setOnClickListener(this)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }
        var modle = items.get(position)
        if (modle.imgFlag == 1) {
            holder.ivAdd!!.visibility = View.VISIBLE
            holder.ivImg!!.visibility = View.INVISIBLE
            holder.ivRemove!!.visibility = View.INVISIBLE
            // A null tag makes onClick ignore taps on the hidden remove icon of the add tile, even
            // when a recycled view carried an image's tag.
            holder.ivRemove!!.tag = null
            holder.ivAdd!!.setBackgroundResource(R.mipmap.icon_37)
        } else if (modle.imgFlag == 2) {
            holder.ivAdd!!.visibility = View.INVISIBLE
            holder.ivImg!!.visibility = View.VISIBLE
            holder.ivRemove!!.visibility = View.VISIBLE
            holder.ivRemove!!.tag = modle
            if ("" != modle.imgPath) {
                // decodeFile loads the full-size file and returns null if it cannot be decoded,
                // which leaves the ImageView empty.
                val bitmap: Bitmap? = BitmapFactory.decodeFile(modle.imgPath)
                holder.ivImg!!.setImageBitmap(bitmap)
            } else {
                Glide.with(context) //设置context
                        .load(modle.imgUrl) //设置图片路径
                        .placeholder(R.mipmap.icon_37)
                        .into(holder.ivImg!!)
            }
        }

        return view
    }

    inner class ViewHolder {
        var ivAdd: ImageView? = null
        var ivImg: ImageView? = null
        var ivRemove: ImageView? = null
    }

    override fun onClick(v: View?) {
        if (v!!.tag != null) {
            var model = v.tag as ImageModel
            if (model.imgFlag == 2) {
                items.remove(model)
                // If one entry fewer than the maximum remains and all are images, there is no add
                // tile, so one is appended at the end.
                if (items.size == imgMaxNum - 1) {
                    var count = 0
                    for (m in items) {
                        if (m.imgFlag == 2) {
                            count++
                        }
                    }
                    // Example with imgMaxNum 9: removing one of nine images with no tile leaves 8
                    // images, so the tile is appended. Removing one from 8 images plus the tile
                    // leaves 7 images and the tile, so count is 7 and nothing is added.
                    if (count == imgMaxNum - 1) {
                        var m = ImageModel()
                        m.imgFlag = 1
                        m.imgPath = ""
                        items.add(m)
                    }
                }
                notifyDataSetChanged()
            }
        }
    }
}
