/*
 * Drives an auto-scrolling image banner in a ViewPager, with a row of dot indicators. setDatas
 * builds one page view and one dot per BannerInfo, loads each image with Glide, then starts
 * playback. A Timer posts a message every 5 seconds to headl, which advances currentItem and
 * scrolls the pager. The adapter listens to its own pager: dragging pauses playback, settling
 * resumes it, and each selected page updates the dots. stopBanner cancels the timer, and setDatas
 * can start it again.
 */
package com.talrolia.chongfengzhu.adapter

import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.http.business.BannerInfo

import java.util.Timer
import java.util.TimerTask

class BannerIndexAdapter : PagerAdapter, View.OnClickListener, ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {
        when (state) {
            ViewPager.SCROLL_STATE_DRAGGING//手势滑动，暂停轮播
            -> isAutoPlay = false
            ViewPager.SCROLL_STATE_SETTLING//界面切换中
            -> isAutoPlay = true
            else -> { }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // Leaves only the dot at the selected page marked, clearing the rest; the next auto tick
        // moves on from this page.
        currentItem = position
        var lenth = points.size

        for (i in 0..lenth-1){
            points.get(i).isSelected = false
            if (i == position){
                points.get(i).isSelected = true
            }
        }
    }

    override fun onClick(v: View?) {
    }


    /**
     * items, views and points run in parallel, so index i of each belongs to the same banner.
     */
    var items = ArrayList<BannerInfo>()
    lateinit var context: Context
    lateinit var vpView:ViewPager
    lateinit var pointView:LinearLayout
    internal var views = ArrayList<View>()
    internal var points = ArrayList<View>()
    var mTimer1: Timer ?= null       //计时器
    var mTask1: TimerTask ?= null

    var handler: Handler? = null

    var time = 0

    //是否轮播
    var isAutoPlay = true
    var currentItem = 0 //当前索引

    constructor(vpView: ViewPager, context: Context,pointView: LinearLayout) {
        this.context = context
        this.vpView = vpView
        this.vpView.addOnPageChangeListener(this)
        this.pointView = pointView
        mTimer1?.apply {
            cancel()
            mTimer1 = null
        }

        mTask1?.apply {
            cancel()
            mTask1 = null
        }
    }

    /**
     * rounded is the corner radius in pixels passed to Glide's RoundedCorners, so the default of 1
     * gives nearly square corners. Calling this again replaces all pages and dots but leaves a
     * running timer as it is.
     */
    fun setDatas(datas:List<BannerInfo>, rounded:Int = 1){
        this.items.clear()
        this.items.addAll(datas)
        this.pointView.removeAllViews()
        this.views.clear()
        this.points.clear()
        val inflater = LayoutInflater.from(context)

        for (i in 0 until this.items.size) {
            val options = RequestOptions()
            options.transform(CenterCrop(), RoundedCorners(rounded))
            val image = inflater.inflate(R.layout.item_home_ad, null)
            views.add(image)
            val pView = inflater.inflate(R.layout.item_point, null)
            pView.setPadding(5,0,5,0)
            pointView.addView(pView)
            // Only the inner tvPoint view is kept, so onPageSelected toggles its selected state.
            // The inflated wrapper is the view that sits in pointView.
            points.add(pView.findViewById(R.id.tvPoint) as TextView)
            if (i == 0){
                points.get(0).isSelected = true
            }
            val constrainLayout:ConstraintLayout = image.findViewById(R.id.clBanner)
            constrainLayout.setOnClickListener(this)
            val ivBanner:ImageView = image.findViewById(R.id.ivBanner)
            if (i < this.items.size) {
                ivBanner.visibility = View.VISIBLE
                var item = items.get(i)
                Glide.with(context)
                        .applyDefaultRequestOptions(options)
                        .load(item.image)
                        .into(ivBanner)
                constrainLayout.tag = item
            }
        }

        starPlay() //开启轮播
    }

    fun stopBanner() {
        mTimer1?.apply {
            cancel()
            mTimer1 = null
        }

        mTask1?.apply {
            cancel()
            mTask1 = null
        }
    }

    /**
     * With fewer than two pages there is nothing to rotate, so playback stays off and no timer is
     * made. The task runs on the Timer's own thread, so it only sends a message, and headl changes
     * the page on the thread that created it.
     */
    private fun starPlay() {
        if (count < 2) {
            isAutoPlay = false
        } else {

            isAutoPlay = true
            // Only one timer runs at a time; stopBanner cancels and clears both so a later
            // starPlay can create a new one.
            if (mTimer1 == null && mTask1 == null) {
                mTimer1 = Timer()
                mTask1 = object : TimerTask() {
                    override fun run() {
                        headl.sendEmptyMessage(1000)
                    }
                }
                // The first tick fires without delay, so a freshly filled banner moves from page 0
                // to page 1 right away.
                mTimer1?.schedule(mTask1, 0, 5000)
            }
        }
    }
    var headl: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // No page change while the user drags the banner.
            if (!isAutoPlay) return
            // Wraps at the end: with 3 pages, currentItem goes 1, then 2, then 3, which resets to
            // 0, and the pager scrolls back to the first page.
            currentItem++
            if (currentItem >= count) {
                currentItem = 0
            }
            // The smooth scroll puts the pager in SETTLING, which keeps isAutoPlay true.
            // onPageSelected then moves the dots.
            vpView.setCurrentItem(currentItem, true)
        }
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return views.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(views[position])
    }

    override fun destroyItem(container: View, position: Int, `object`: Any) {
        (container as ViewPager).removeView(views[position])
    }

    /**
     * Pages are built ahead of time in setDatas, so this only attaches the stored view. It returns
     * that view as the key that isViewFromObject compares against.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        (container as ViewPager).addView(views[position])
        return views[position]
    }

    override fun instantiateItem(container: View, position: Int): Any {
        (container as ViewPager).addView(views[position])
        return views[position]
    }
}
