/*
 * Lets the user change a payment password using three fields: old password, new password and
 * confirmation. Each field has an icon that switches it between hidden and plain text, and a
 * button submits the change. Clicks registered in setListener reach onWidgetsClick, which either
 * flips that field's visibility flag or calls loadingData. loadingData checks the fields in order
 * and stops at the first failing rule with a toast. It then posts a request and closes the screen
 * only when the server answers with status "ok".
 */
package com.talrolia.chongfengzhu.activity

import android.content.Intent
import android.text.InputType
import android.view.View
import com.google.gson.Gson
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.base.HeadBaseActivity
import com.talrolia.chongfengzhu.http.ServiceUrl
import com.talrolia.chongfengzhu.http.account.ModifyPayPwdRequest
import com.talrolia.chongfengzhu.http.account.ModifyPayPwdResult
import com.talrolia.common.base.EventBusModel
import com.talrolia.common.http.HttpType
import com.talrolia.common.http.http
import kotlinx.android.synthetic.main.activity_modify_login_pwd.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pers.victor.ext.toast

class ModifyPayPwdActivity : HeadBaseActivity() {

    /**
     * Each flag records whether its field shows plain text; starting false means the first tap
     * reveals the text.
     */
    var oldPwsShow = false
    var pwsShow = false
    var pwsOkShow = false
    override fun onWidgetsClick(v: View) {
        super.onWidgetsClick(v)
        when (v.id) {
            R.id.btnOk -> loadingData()
            R.id.ivOldPwd -> {
                if (!oldPwsShow) {
                    ivOldPwd.setImageResource(R.mipmap.icon_44)
                    // Visible mode sets the text class with the visible-password variation; hiding
                    // sets it with the password variation.
                    etOldPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                } else {
                    ivOldPwd.setImageResource(R.mipmap.icon_43)
                    etOldPwd.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                }
                // The flag is flipped after the branch so the next tap takes the other branch,
                // keeping the icon and the input type in step.
                oldPwsShow = !oldPwsShow;
            }
            R.id.ivNewsPwd -> {
                if (!pwsShow) {
                    ivNewsPwd.setImageResource(R.mipmap.icon_44)
                    etNewsPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                } else {
                    ivNewsPwd.setImageResource(R.mipmap.icon_43)
                    etNewsPwd.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                }
                pwsShow = !pwsShow;
            }
            R.id.ivOkPwd -> {
                if (!pwsOkShow) {
                    ivOkPwd.setImageResource(R.mipmap.icon_44)
                    etOkPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                } else {
                    ivOkPwd.setImageResource(R.mipmap.icon_43)
                    etOkPwd.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                }
                pwsOkShow = !pwsOkShow;
            }
        }
    }

    override fun initWidgets() {
        super.initWidgets()
        // Registration lets the main-thread subscriber studentEventBus receive EventBusModel
        // posts.
        registerEventBus()
        setTitle("修改支付密码")
    }

    override fun setListener() {
        super.setListener()
        click(ivOldPwd)
        click(ivNewsPwd)
        click(ivOkPwd)
        click(btnOk)
    }

    override fun initData() {
        super.initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the exact pair 1000 and 2000 reruns the submission; any other result is left to the
        // base class.
        if (requestCode == 1000 && resultCode == 2000) {
            loadingData()
        }
    }

    private fun loadingData() {
        // For each field the empty check runs before the length check, so a blank field shows the
        // "empty" message and never the "too short" one. For example, "12345" has 5 characters and
        // fails the check for fewer than 6.
        etOldPwd.text.toString().let {
            if ("" == it) {
                toast("旧密码不能为空")
                return
            }
            if (etOldPwd.text.toString().length < 6) {
                toast("旧密码不能少于6位")
                return
            }
        }
        etNewsPwd.text.toString().let {
            if ("" == it) {
                toast("密码不能为空")
                return
            }
            if (etNewsPwd.text.toString().length < 6) {
                toast("密码不能少于6位")
                return
            }
        }
        etOkPwd.text.toString().let {
            if ("" == it) {
                toast("确认密码不能为空")
                return
            }
            if (etOkPwd.text.toString().length < 6) {
                toast("确认密码不能少于6位")
                return
            }
        }
        // Exact string equality is used, so "123456" and "123456 " do not match and submission
        // stops.
        if (etOkPwd.text.toString() != etNewsPwd.text.toString()) {
            toast("两次密码不一致!")
            return
        }
        ModifyPayPwdRequest().apply {
            token = com.talrolia.common.utils.token
            // The confirmation text is sent as the new password; the check above makes it equal to
            // the new-password field.
            newspwd = etOkPwd.text.toString()
            flag = 2
            oldpwd = etOldPwd.text.toString()
        }.run {
            http {
                url = ServiceUrl.modifyPayPwdUrl
                httpType = HttpType.POST
                // The POST body is whatever the filled request returns from getParameters.
                body = getParameters()
                success {
                    // The server message is shown whether or not the change worked. Only a status
                    // of exactly "ok" closes the screen, so on any other status the user stays and
                    // can edit the fields.
                    Gson().fromJson(it, ModifyPayPwdResult::class.java).run {
                        toast(this.msg)
                        if (this.status == "ok") {
                            finish()
                        }
                    }
                }
                // On a transport or server failure the message is shown and the entered fields are
                // kept.
                fail {
                    toast(it.msg)
                }
            }
        }
    }

    /**
     * The synthetic widget references imported at the top resolve against this layout.
     */
    override fun bindLayout() = R.layout.activity_modify_login_pwd

    override fun invasionStatusBar() = true


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun studentEventBus(msg: EventBusModel) {
    }
}
