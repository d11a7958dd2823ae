/*
 * Sets up the order comment screen with its layout, an immersive status bar and event bus
 * registration. It answers result code 2000 on request code 1000 by calling loadingData, and its
 * other overrides only call the base class.
 */
package com.talrolia.chongfengzhu.activity

import android.content.Intent
import android.view.View
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.base.HeadBaseActivity
import com.talrolia.common.base.EventBusModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderCommentActivity : HeadBaseActivity() {
    override fun bindLayout(): Int {
        return R.layout.activity_order_comment
    }

    override fun invasionStatusBar(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun studentEventBus(msg: EventBusModel) {
    }

    override fun initWidgets() {
        super.initWidgets()
        registerEventBus()
    }

    override fun setListener() {
        super.setListener()
    }

    override fun onWidgetsClick(v: View) {
        super.onWidgetsClick(v)
    }

    override fun initData() {
        super.initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must match. Any other request or result code is ignored.
        when (requestCode) {
            1000 -> {
                when(resultCode){
                    2000 ->{
                        loadingData()
                    }
                }
            }
        }
    }

    private fun loadingData() {

    }
}
