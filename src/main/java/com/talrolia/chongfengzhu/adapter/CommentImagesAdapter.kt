/*
 * Backs a list or grid view of comment images, drawn as 80dp squares loaded by Glide from each
 * ImageModel's imgUrl. addImage and addImages insert before the current last item, so the last
 * entry always stays at the end. The list must already hold at least one item before they are
 * called. getView reuses convertView and keeps the ImageView in a ViewHolder stored in the view's
 * tag, so each image view is looked up only once.
 */
package com.talrolia.chongfengzhu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.model.ImageModel

import pers.victor.ext.dp2px

class CommentImagesAdapter : BaseAdapter {

    val items = arrayListOf<ImageModel>()
    lateinit var context:Context
    private val imgMaxNum = 9

    constructor()
    constructor(context: Context) : this() {

        this.context = context

    }


    /**
     * Wraps each path as a flag-2 model with the same string as path and URL. Unlike addImage, it
     * does not call notifyDataSetChanged, so the caller must refresh the view.
     */
    fun  addImages( imgs : List<String>)
    {

        for ( s in imgs)
        {
            val model = ImageModel()
            model.setImgFlag(2)
            model.setImgPath(s)
            model.setImgUrl(s)

            // insert before the last item
            items.add(items.size-1, model)
        }

    }

    fun addImage(item:ImageModel)
    {
        // insert before the last item
        items.add(items.size-1, item)
        notifyDataSetChanged()

    }

    fun getModel(position: Int): ImageModel {
        return items[position]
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


        val view: View?
        val holder: ViewHolder

        if (convertView == null) {

            // The view is inflated with no parent, so the layout params from the XML root are
            // dropped. The line below sets the 80dp size instead.
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_comment_image, null)

            view!!.layoutParams = ViewGroup.LayoutParams(dp2px(80), dp2px(80))
            holder = ViewHolder()
            holder.ivImg = view.findViewById(R.id.ivImg) as ImageView


            view.tag = holder
        } else {
            // A recycled view always carries the ViewHolder set on its first inflation.
            holder = convertView.tag as ViewHolder
            view = convertView

        }

        val model = items.get(position)

        Glide.with(holder.ivImg!!.context)
                .load(model.imgUrl)
                .into(holder.ivImg!!);
        return view
    }

    inner class ViewHolder {


        var  ivImg : ImageView? = null

        constructor()

    }
}
