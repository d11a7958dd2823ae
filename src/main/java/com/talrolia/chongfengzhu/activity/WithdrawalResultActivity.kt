/*
 * Shows the withdrawal result screen, using the shared header bar from HeadBaseActivity and the
 * activity_withdrawal_result layout. Setup goes through the base hooks, with event bus
 * registration added. A return from a screen started with request code 1000 that ends with result
 * 2000 triggers loadingData. The login redirect in SrtBaseActivity and the back arrow in
 * HeadBaseActivity use these same codes.
 */
package com.talrolia.chongfengzhu.activity

import android.content.Intent
import android.view.View
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.base.HeadBaseActivity
import com.talrolia.common.base.EventBusModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 提现结果页面
 */
class WithdrawalResultActivity : HeadBaseActivity() {
    override fun bindLayout(): Int {
        return R.layout.activity_withdrawal_result
    }

    override fun invasionStatusBar(): Boolean {
        return true
    }

    override fun initWidgets() {
        // super runs first so the header's function button is hidden; registering afterwards lets
        // studentEventBus receive EventBusModel posts on the main thread.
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
        // Request 1000 is the code isLogin starts LoginActivity with, and 2000 is the result
        // HeadBaseActivity sets when its back arrow is pressed.
        when (requestCode) {
            1000 -> when (resultCode) {
                2000 -> {
                    loadingData()
                }
            }
        }
    }

    private fun loadingData() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun studentEventBus(msg: EventBusModel) {
    }
}
