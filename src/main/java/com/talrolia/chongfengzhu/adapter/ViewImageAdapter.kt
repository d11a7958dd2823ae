/*
 * Backs a ViewPager of zoomable images. Every page view is inflated and its image load started up
 * front, one per entry. These views are kept in a list parallel to the entries, so the index of a
 * view matches its entry. removeView drops both at once, and the pager is then refreshed.
 */
package com.talrolia.chongfengzhu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.bm.library.PhotoView
import com.bumptech.glide.Glide
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.model.ViewImagesEntity

class ViewImageAdapter(var items:ArrayList<ViewImagesEntity>,context: Context) : PagerAdapter() {
    /**
     * Must stay the same length as items; getCount uses items while instantiateItem indexes views.
     */
    var views=ArrayList<View>()

    init {
        for (data in items){
            var view=LayoutInflater.from(context).inflate(R.layout.item_view_image,null)
            var photoView:PhotoView=view.findViewById(R.id.photoview)
            photoView.enable()
            Glide.with(context).load(data.imgUrl).into(photoView)
            views.add(view)
        }
    }


    /**
     * Position must be valid in both lists, or removeAt throws. The items list is the caller's
     * own, so the caller's list shrinks as well.
     */
    fun removeView(position:Int) {
       items.removeAt(position)
        views.removeAt(position)
        notifyDataSetChanged()
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view==`object`
    }

    /** Pages are looked up again after a removal, so the pager drops the removed one. */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun getCount(): Int {
       return items.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])
        // The view itself serves as the page key, matching the identity check in isViewFromObject.
        return views[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
