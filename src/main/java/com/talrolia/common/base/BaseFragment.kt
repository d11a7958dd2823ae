/*
 * Fragment base that inflates the layout from bindLayout and runs the setup hooks once the view
 * exists. It acts as its own OnClickListener, so clicks on views passed to click arrive in
 * onWidgetsClick.
 */
package com.talrolia.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import org.greenrobot.eventbus.EventBus

/**
 * Fragment 基类：视图创建后依次 initWidgets → setListener → loadData
 */
abstract class BaseFragment : Fragment(), View.OnClickListener {

    lateinit var mContext: BaseActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A layout of 0 makes onCreateView return null; the fragment then has no view, and
        // onViewCreated with its setup hooks does not run.
        if (bindLayout() == 0) {
            return null
        }
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(bindLayout(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWidgets()
        setListener()
        loadData()
    }

    override fun onDestroy() {
        // Unregistering in onDestroy rather than onDestroyView keeps a registration alive while
        // the view is torn down and rebuilt.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun onClick(v: View) {
        onWidgetsClick(v)
    }

    /**
     * 绑定布局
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
     * 控件点击事件
     */
    abstract fun onWidgetsClick(v: View)

    /**
     * 加载数据，视图创建后调用一次
     */
    open fun loadData() {}

    open fun isLogin(): Boolean {
        return true
    }

    /**
     * 给控件添加点击事件，回调 onWidgetsClick
     */
    fun click(vararg views: View) {
        // Sets this fragment as the listener, so clicks reach onClick and from there
        // onWidgetsClick.
        for (v in views) {
            v.setOnClickListener(this)
        }
    }

    /**
     * 注册 EventBus，销毁时注销
     */
    fun registerEventBus() {
        // Guarded so that calling it again does not register twice, which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }
}
