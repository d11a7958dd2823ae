/*
 * Runs an auto-advancing banner carousel in a ViewPager, with one inflated page per BannerEntity
 * whose image Glide loads. Pages are built once in init and given to the pager as their own keys.
 * startAd drives a Timer whose task runs off the main thread and posts messages to a Handler. The
 * Handler then moves the pager forward or back to the first page. Tapping a page opens
 * ActivityViewImages with every banner image and the tapped index.
 */
package com.talrolia.chongfengzhu.adapter

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.ActivityViewImages
import com.talrolia.chongfengzhu.model.BannerEntity
import com.talrolia.chongfengzhu.model.ViewImagesEntity
import java.util.Timer
import java.util.TimerTask

class AdPagerAdapter(viewPager: ViewPager, context: Context, datas: List<BannerEntity>) : PagerAdapter(), View.OnClickListener {

    lateinit var viewPager: ViewPager
    lateinit var context: Context
    var views = arrayListOf<View>()
    var imgDatas = arrayListOf<ViewImagesEntity>()


    init {
        this.context = context
        this.viewPager = viewPager
        val inflater = LayoutInflater.from(context)
        datas.forEachIndexed { index, item ->
            imgDatas.add(ViewImagesEntity(item.image))
            val view = inflater.inflate(R.layout.item_ad, null)
            views.add(view)
            view.setOnClickListener(this)
            view.tag = index
            val ivAd = view.findViewById<ImageView>(R.id.ivAd)
            Glide.with(context).load(item.image).into(ivAd)
        }
    }

    /** The running timer, kept so the screen can cancel it when it closes. */
    var timer: Timer? = null

    fun startAd() {
        // The first advance comes after 3 s, then every 4 s. A TimerTask can be scheduled only
        // once, so startAd must be called at most once per adapter.
        timer = Timer().apply { schedule(tast, 3000, 4000) }
    }

    var tast: TimerTask = object : TimerTask() {
        override fun run() {
            // The timer thread cannot touch views, so it only picks the step. With 3 pages and
            // current item 2, 2 + 1 == 3 sends 1000 to wrap to page 0; otherwise 2000 advances one
            // page.
            if (viewPager.currentItem + 1 == views.size) {
                val msg = Message()
                msg.arg1 = 1000
                handler.sendMessage(msg)
            } else {
                val msg = Message()
                msg.arg1 = 2000
                handler.sendMessage(msg)
            }
        }
    }
    /**
     * Handler() binds to the looper of the thread that builds the adapter, so that must be the
     * main thread for the pager calls to be allowed.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.arg1) {
                1000 -> {
                    // false jumps without the scroll animation, both when wrapping and when
                    // advancing.
                    viewPager.setCurrentItem(0, false)
                }
                2000 -> {
                    viewPager.setCurrentItem(viewPager.currentItem + 1, false)
                }
            }
            super.handleMessage(msg)
        }
    }

    override fun getCount(): Int {
        return views.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The page view itself serves as the key object, which isViewFromObject and destroyItem
        // rely on.
        container.addView(views[position])
        return views[position]
    }

    override fun instantiateItem(container: View, position: Int): Any {
        // This older overload only returns the page and adds nothing to the container.
        return views[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun onClick(v: View?) {
        if (views.size > 0) {
            val intent = Intent(context, ActivityViewImages::class.java)
            intent.putExtra("datas", imgDatas)
            // The tag set in init holds the page index; toString().toInt() turns the boxed value
            // back into an Int.
            intent.putExtra("position", v!!.tag.toString().toInt())
            context.startActivity(intent)
        }
    }
}
