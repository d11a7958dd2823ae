package com.talrolia.chongfengzhu.activity

import android.content.Intent
import android.text.InputType
import android.view.View
import com.google.gson.Gson
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.base.HeadBaseActivity
import com.talrolia.chongfengzhu.http.ServiceUrl
import com.talrolia.chongfengzhu.http.account.ForgotNewPwdRequest
import com.talrolia.chongfengzhu.http.account.ForgotNewPwdResult
import com.talrolia.common.base.EventBusModel
import com.talrolia.common.http.HttpType
import com.talrolia.common.http.http
import com.talrolia.common.utils.getToken
import kotlinx.android.synthetic.main.activity_forgot_new_pwd.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pers.victor.ext.toast

/**
 * Collects a new password twice and checks it on the device, then posts it with the phone and auth
 * code taken from the launching intent; the screen closes only when the server replies with status
 * "ok".
 */
class ForgotNewPwdActivity : HeadBaseActivity() {

    /**
     * Tracks whether etPwd shows its text in plain form; it starts false and flips on each tap of
     * ivOldPwd.
     */
    var pwsShow = false
    /**
     * The same toggle state for etOkPwd, driven by ivOkPwd and kept apart from pwsShow.
     */
    var pwsOkShow = false

    override fun initWidgets() {
        super.initWidgets()
        // Registers with the event bus so that studentEventBus can receive EventBusModel posts.
        registerEventBus()
    }

    override fun setListener() {
        super.setListener()
        click(ivOldPwd)
        click(ivOkPwd)
        click(btnOk)
    }

    override fun onWidgetsClick(v: View) {
        super.onWidgetsClick(v)
        when (v.id) {
            R.id.ivOldPwd -> {
                // The flag is read before it is flipped, so the first tap switches the field to
                // plain text and the next tap hides it again.
                if (!pwsShow) {
                    ivOldPwd.setImageResource(R.mipmap.icon_44);
                    etPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                } else {
                    ivOldPwd.setImageResource(R.mipmap.icon_43)
                    etPwd.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                }
                // Flipping after the branch keeps the flag matched to the input type that was just
                // applied.
                pwsShow = !pwsShow
            }
            R.id.ivOkPwd -> {
                if (!pwsOkShow) {
                    ivOkPwd.setImageResource(R.mipmap.icon_44);
                    etOkPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                } else {
                    ivOkPwd.setImageResource(R.mipmap.icon_43)
                    etOkPwd.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                }
                pwsOkShow = !pwsOkShow
            }
            R.id.btnOk -> {
                loadingData()
            }
        }
    }


    override fun initData() {
        super.initData()
    }

    private fun loadingData() {
        // The checks run in order and stop at the first failure with a single toast, so "12345" in
        // etPwd reports the length error before etOkPwd is examined; only matching entries of six
        // or more characters reach the request.
        if (etPwd.text.toString() == "") {
            toast("密码不能为空")
            return
        }
        if (etPwd.text.toString().length < 6) {
            toast("密码不能少于6位")
            return
        }

        if (etOkPwd.text.toString() == "") {
            toast("确认密码不能为空")
            return
        }
        if (etOkPwd.text.toString().length < 6) {
            toast("确认密码不能少于6位")
            return
        }
        if (etOkPwd.text.toString() != etPwd.text.toString()) {
            toast("两次密码不一致!")
            return
        }
        val request = ForgotNewPwdRequest()
        request.token = getToken()
        // etOkPwd is sent, and the check above guarantees it equals etPwd.
        request.newsPwd = etOkPwd.text.toString()
        // getStringExtra returns null when the launcher did not supply the extra.
        request.phone = intent.getStringExtra("phone")
        request.authCode = intent.getStringExtra("authcode")
        http {
            url = ServiceUrl.forgotNewPwdUrl
            httpType = HttpType.POST
            body = request.parameters
            success {
                // The response body is parsed as ForgotNewPwdResult, and its msg is shown whatever
                // the status.
                val result = Gson().fromJson(it, ForgotNewPwdResult::class.java)
                toast(result.msg)
                // Any other status keeps the form open so the user can try again.
                if (result.status == "ok") {
                    finish()
                }
            }
            fail {
                // On a failed request the error message is shown and the form stays as it is.
                toast(it.msg)
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs the same validation and submission again only for request code 1000 with result
        // code 2000; all other results are ignored.
        if (requestCode == 1000 && resultCode == 2000) {
            loadingData()
        }
    }


    override fun bindLayout(): Int {
        return R.layout.activity_forgot_new_pwd
    }

    override fun invasionStatusBar(): Boolean {
        return true
    }

    /**
     * The handler body is empty, so events are received but change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun studentEventBus(msg: EventBusModel) {
    }
}
