/*
 * Base class for dialogs built from a layout id. onCreate inflates bindLayout(), sets it as the
 * content, then calls initData, initWidgets and setListener in that order, so the last two can
 * find views with findViewById. Views registered through click send their taps to onClick, which
 * drops repeats and passes the rest to onWidgetsClick.
 */
package com.talrolia.chongfengzhu.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AlertDialog

/**
 * @Description : Dialog 基类
 */
abstract class BaseDialog : AlertDialog, View.OnClickListener {

    constructor(content: Context) : super(content)
    constructor(content: Context, themeResId: Int) : super(content, themeResId)

    /**
     * Time of the last accepted click in milliseconds; starting at 0 lets the first click through.
     */
    private var lastClickTime: Long = 0

    // 300ms 内的重复点击被忽略
    override fun onClick(v: View) {
        // For example, a click at 1000 is accepted, one at 1200 is dropped (200 ≤ 300), and one at
        // 1301 is accepted. Only accepted clicks update the time, so dropped clicks do not extend
        // the window.
        if (System.currentTimeMillis() - lastClickTime > 300) {
            lastClickTime = System.currentTimeMillis()
            onWidgetsClick(v)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dialogContent: View = LayoutInflater.from(context).inflate(bindLayout(), null);
        setContentView(dialogContent)

        // These run after setContentView, so the inflated views already exist when subclasses look
        // them up.
        initData()
        initWidgets()
        setListener()
    }

    /**
     * 绑定布局
     */
    protected abstract fun bindLayout(): Int

    /**
     * 初始化数据
     */
    protected open fun initData() {}

    /**
     * 初始化控件
     */
    protected abstract fun initWidgets()

    /**
     * 设置监听
     */
    protected abstract fun setListener()

    /**
     * 给控件添加onClickListener
     */
    protected fun click(vararg views: View) {
        for (v in views) {
            v.setOnClickListener(this)
        }
    }

    /**
     * 控件点击事件
     */
    protected abstract fun onWidgetsClick(v: View)



}
