/*
 * Full-screen image viewer. It reads an ArrayList of ViewImagesEntity from the "datas" extra and a
 * start index from "position". It shows the images in a ViewPager through ViewImageAdapter and
 * keeps a 1-based "current/total" counter in tvViewNum. removeImage reads datas.size right after
 * adapter.removeView, so it expects that call to shrink this list.
 */
package com.talrolia.chongfengzhu.activity

import android.view.View

import androidx.viewpager.widget.ViewPager

import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.base.SrtBaseActivity
import com.talrolia.chongfengzhu.adapter.ViewImageAdapter
import com.talrolia.chongfengzhu.model.ViewImagesEntity

import kotlinx.android.synthetic.main.activity_view_image.*

class ActivityViewImages : SrtBaseActivity() {
    lateinit var adapter: ViewImageAdapter
    lateinit var datas: ArrayList<ViewImagesEntity>

    override fun bindLayout(): Int {
        return R.layout.activity_view_image
    }

    override fun invasionStatusBar(): Boolean {
        return true
    }

    override fun initWidgets() {
        // The extra must be present and be an ArrayList, or the cast throws.
        datas = intent.getSerializableExtra("datas") as ArrayList<ViewImagesEntity>
        adapter = ViewImageAdapter(datas, this)
        vpData.adapter = adapter
        // Set after the adapter is attached so the index has pages to land on; a missing extra
        // starts at the first image.
        vpData.currentItem = intent.getIntExtra("position", 0)
        // The counter is 1-based: index 0 of 5 images reads "1/5".
        tvViewNum.text = String.format("%d/%d", vpData.currentItem + 1, datas.size)
        // Only onPageSelected acts, refreshing the counter after each page change.
        vpData.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                tvViewNum.text = String.format("%d/%d", position + 1, datas.size)
            }

        })
    }

    override fun setListener() {
        click(ivBack)
    }

    override fun onWidgetsClick(v: View) {
        when (v.id) {
            R.id.ivBack -> finish()
        }
    }

    // Deletes the shown image and closes the screen once none remain; otherwise it corrects the
    // index and the counter.
    fun removeImage() {
        adapter.removeView(vpData.currentItem)
        if (datas.size == 0) {
            finish()
            return
        }
        // The next image now holds the same index; if the index is past the end, step back one.
        // For example, 3 images at index 2 leave 2 images, so index 2 is not below 2 and the
        // pager moves to 1.
        if (vpData.currentItem >= datas.size) {
            vpData.currentItem = vpData.currentItem - 1
        }
        // Called after the index correction so the pager redraws with the shrunken list.
        adapter.notifyDataSetChanged()
        // In the example above, index 1 of 2 images reads "2/2".
        tvViewNum.text = String.format("%d/%d", vpData.currentItem + 1, datas.size)
    }
}
