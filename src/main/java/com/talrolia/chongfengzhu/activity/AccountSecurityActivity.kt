/*
 * Account-security screen with three rows: login password, pay password and phone verification.
 * Each row opens its own screen. Widget setup registers this screen with EventBus so
 * studentEventBus can receive posts. A returned result with request code 1000 and result code 2000
 * calls loadingData.
 */
package com.talrolia.chongfengzhu.activity

import android.content.Intent
import android.view.View

import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.base.HeadBaseActivity
import com.talrolia.common.base.EventBusModel

import kotlinx.android.synthetic.main.activity_account_security.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AccountSecurityActivity : HeadBaseActivity() {

    override fun bindLayout(): Int {
        return R.layout.activity_account_security
    }

    override fun initWidgets() {
        super.initWidgets()
        registerEventBus()
    }

    override fun setListener() {
        super.setListener()
        click(llSetLoginPwd)
        click(llSetPayPwd)
        click(llPhoneAuth)
    }

    override fun onWidgetsClick(v: View) {
        super.onWidgetsClick(v)
        when (v.id) {
            R.id.llSetLoginPwd -> startActivity(Intent(this, ModifyLoginPwdActivity::class.java))
            // Precondition: app and its member must both be non-null, or the !! throws. Any
            // nonzero paypwdFlag opens the modify screen, and zero opens first-time setup.
            R.id.llSetPayPwd -> startActivity(Intent(this, if (app!!.member!!.paypwdFlag != 0) ModifyPayPwdActivity::class.java else SettingPayPwdActivity::class.java))
            R.id.llPhoneAuth -> startActivity(Intent(this, PhoneAttestationInfoActivity::class.java))
        }
    }

    override fun initData() {
        super.initData()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the exact pair 1000/2000 triggers a reload; every other combination is ignored.
        if (requestCode == 1000 && resultCode == 2000) {
            loadingData()
        }
    }

    private fun loadingData() {

    }

    /**
     * Receives EventBusModel posts on the main thread, but only after registerEventBus has run in
     * initWidgets.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun studentEventBus(msg: EventBusModel) {

    }

    override fun invasionStatusBar(): Boolean {
        return true
    }
}
