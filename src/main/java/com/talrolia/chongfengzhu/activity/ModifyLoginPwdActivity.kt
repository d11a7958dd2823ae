/*
 * Android screen for changing the login password, with three masked fields (old, new, confirm) and
 * a submit button. setListener routes taps on three eye icons and the button into onWidgetsClick,
 * which dispatches by view id. The eye icons switch their field between masked and visible text.
 * The button runs loadingData, which validates the fields in a fixed order and then posts a change
 * request; a reply with status "ok" closes the screen. onActivityResult can run the same
 * submission again.
 */
package com.talrolia.chongfengzhu.activity

import android.content.Intent
import android.text.InputType
import android.view.View
import com.google.gson.Gson
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.base.HeadBaseActivity
import com.talrolia.chongfengzhu.http.ServiceUrl
import com.talrolia.chongfengzhu.http.account.ModifyPwdRequest
import com.talrolia.chongfengzhu.http.account.ModifyPwdResult
import com.talrolia.common.base.EventBusModel
import com.talrolia.common.http.HttpType
import com.talrolia.common.http.http
import com.talrolia.common.utils.getToken
import kotlinx.android.synthetic.main.activity_modify_login_pwd.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pers.victor.ext.toast

/**
 * 修改登录密码
 */
class ModifyLoginPwdActivity : HeadBaseActivity() {

    override fun initWidgets() {
        super.initWidgets()
        // Registers this screen on the EventBus so the subscriber method declared at the end of
        // the class can receive EventBusModel posts.
        registerEventBus()
        setTitle("修改登录密码")
    }

    override fun invasionStatusBar(): Boolean {
       return true
    }

    override fun setListener() {
        super.setListener()
        click(ivOldPwd)
        click(ivNewsPwd)
        click(ivOkPwd)
        click(btnOk)
    }

    /**
     * Each flag records whether its matching field currently shows plain text. They start false,
     * so the first tap on an icon reveals its field.
     */
    var oldPwsShow = false
    var pwsShow = false
    var pwsOkShow = false
    override fun onWidgetsClick(v: View) {
        super.onWidgetsClick(v)
        when(v.id){
            R.id.btnOk -> {
                loadingData()
            }
            R.id.ivOldPwd -> {
                // The icon and input type change first, then the flag flips, so taps alternate
                // between visible and masked. The same pattern repeats for the new and confirm
                // fields.
                if (!oldPwsShow){
                    ivOldPwd.setImageResource(R.mipmap.icon_44)
                    etOldPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                }else{
                    ivOldPwd.setImageResource(R.mipmap.icon_43)
                    etOldPwd.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                }
                oldPwsShow = !oldPwsShow
            }
            R.id.ivNewsPwd -> {
                if (!pwsShow){
                    ivNewsPwd.setImageResource(R.mipmap.icon_44)
                    etNewsPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                }else{
                    ivNewsPwd.setImageResource(R.mipmap.icon_43)
                    etNewsPwd.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                }
                pwsShow = !pwsShow
            }
            R.id.ivOkPwd -> {
                if (!pwsOkShow){
                    ivOkPwd.setImageResource(R.mipmap.icon_44)
                    etOkPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                }else{
                    ivOkPwd.setImageResource(R.mipmap.icon_43)
                    etOkPwd.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                }
                pwsOkShow = !pwsOkShow
            }
        }
    }

    override fun initData() {
        super.initData()
    }

    private fun loadingData(){
        // The checks stop at the first rule that fails and show only that toast. For example, an
        // empty old password never reaches the length or match checks. Length counts characters,
        // so "abc12" (5) fails the minimum of 6.
        if (etOldPwd.text.toString() == ""){
            toast("旧密码不能为空")
            return
        }
        if (etOldPwd.text.toString().length < 6){
            toast("旧密码不能少于6位")
            return
        }
        if (etNewsPwd.text.toString() == ""){
            toast("密码不能为空")
            return
        }
        if (etNewsPwd.text.toString().length < 6){
            toast("密码不能少于6位")
            return
        }
        if (etOkPwd.text.toString() == ""){
            toast("确认密码不能为空")
            return
        }
        if (etOkPwd.text.toString().length < 6){
            toast("确认密码不能少于6位")
            return
        }

        // Runs only after both fields have passed the empty and length checks. Any mismatch stops
        // before a request is built.
        if(etOkPwd.text.toString() != etNewsPwd.text.toString()){
            toast("两次密码不一致!")
            return
        }


        val request = ModifyPwdRequest()
        request.token = getToken()
        request.oldpwd = etOldPwd.text.toString()
        // The new password is taken from the confirm field, which the check above has already made
        // equal to the new-password field.
        request.newsPwd = etOkPwd.text.toString()
        http {
            url = ServiceUrl.modifyPwdUrl
            httpType = HttpType.POST
            body = request.parameters
            success {
                // The success body is parsed as ModifyPwdResult. Its msg is always shown, whatever
                // the status.
                val result = Gson().fromJson<ModifyPwdResult>(
                    it,
                    ModifyPwdResult::class.java
                )
                toast(result.msg)
                // Only the status "ok" finishes the activity. Any other status keeps the user here
                // with the server's message on screen.
                if (result.status == "ok"){
                    finish()
                }
            }
            fail {
                // A failed request shows the message carried by the failure object, and the screen
                // stays open.
                toast(it.msg)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Resubmits only for request code 1000 with result code 2000. It checks the fields'
        // current contents again before posting.
        if (requestCode == 1000 && resultCode == 2000) {
            loadingData()
        }
    }


    override fun bindLayout(): Int  = R.layout.activity_modify_login_pwd

    /**
     * 接收EventBus消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun studentEventBus(msg: EventBusModel) {
    }
}
