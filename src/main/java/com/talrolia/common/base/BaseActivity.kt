/*
 * Subclasses supply the layout id and the setup hooks. onCreate applies the window settings before
 * the layout and adds the activity to ActivityMgr ahead of the hooks. onDestroy undoes the two
 * registrations this class can make, the EventBus one and the ActivityMgr one. Every view passed
 * to either click overload shares one listener that forwards to onWidgetsClick.
 */
package com.talrolia.common.base

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import org.greenrobot.eventbus.EventBus
import pers.victor.ext.ActivityMgr

/**
 * Activity 基类：onCreate 中依次 bindLayout → initWidgets → setListener → initData
 */
abstract class BaseActivity : AppCompatActivity() {

    private val widgetsClickListener = View.OnClickListener { onWidgetsClick(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (allowFullScreen()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        if (!useTitleBar()) {
            // The no-title feature must be requested before setContentView, so these window steps
            // precede the layout.
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        useStatusBar()
        // bindLayout is called twice here, so it should return the same id each time; a return of
        // 0 skips setContentView entirely.
        if (bindLayout() != 0) {
            setContentView(bindLayout())
        }
        ActivityMgr.add(this)
        initWidgets()
        setListener()
        initData()
    }

    override fun onDestroy() {
        // Only activities that called registerEventBus are registered, so this check lets the rest
        // skip unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        ActivityMgr.remove(this)
        super.onDestroy()
    }

    /**
     * 绑定布局，0 表示不设置布局
     */
    abstract fun bindLayout(): Int

    /**
     * 初始化控件
     */
    abstract fun initWidgets()

    /**
     * 设置监听
     */
    abstract fun setListener()

    /**
     * 初始化数据
     */
    open fun initData() {}

    /**
     * 控件点击事件
     */
    abstract fun onWidgetsClick(v: View)

    /**
     * 是否全屏
     */
    abstract fun allowFullScreen(): Boolean

    /**
     * 是否显示标题栏
     */
    open fun useTitleBar(): Boolean {
        return false
    }

    /**
     * 内容是否延伸到状态栏下（透明状态栏）
     */
    open fun invasionStatusBar(): Boolean {
        return false
    }

    /**
     * 状态栏设置
     */
    open fun useStatusBar() {
        if (invasionStatusBar()) {
            // Clearing translucency and letting the window draw the bar background makes the
            // transparent color show the content that the layout-fullscreen flag extends under the
            // status bar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * 给控件添加点击事件，回调 onWidgetsClick
     */
    fun click(view: View, vararg views: View) {
        view.setOnClickListener(widgetsClickListener)
        for (v in views) {
            v.setOnClickListener(widgetsClickListener)
        }
    }

    /**
     * Array overload for callers that already hold an array; unlike the vararg form it accepts an
     * empty one.
     */
    fun click(views: Array<out View>) {
        for (v in views) {
            v.setOnClickListener(widgetsClickListener)
        }
    }

    /**
     * 注册 EventBus，页面销毁时注销
     */
    fun registerEventBus() {
        // Guarded so that a second call does not register twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }
}
