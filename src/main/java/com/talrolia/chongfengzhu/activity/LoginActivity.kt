/*
 * Runs a phone-and-password login screen. Click handlers cover going back, opening registration or
 * forgot-password, toggling password visibility, and logging in. Login checks the two fields in
 * order, then posts a PhoneLoginRequest and parses the reply with Gson. When the status is "ok"
 * and data is present, it stores token and mid and opens MainActivity. A result code of 2000 for
 * request code 1000 repeats the login with whatever is currently in the fields.
 */
package com.talrolia.chongfengzhu.activity

import android.content.Intent
import android.text.InputType
import android.view.View
import com.google.gson.Gson
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.base.SrtBaseActivity
import com.talrolia.chongfengzhu.http.ServiceUrl
import com.talrolia.chongfengzhu.http.account.LoginEntity
import com.talrolia.chongfengzhu.http.account.PhoneLoginRequest
import com.talrolia.chongfengzhu.http.account.PhoneLoginResult
import com.talrolia.common.base.EventBusModel
import com.talrolia.common.http.HttpType
import com.talrolia.common.http.http
import com.talrolia.common.utils.checkPhoneNum
import com.talrolia.common.utils.mid
import com.talrolia.common.utils.token
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pers.victor.ext.toast

class LoginActivity :SrtBaseActivity(){

    override fun invasionStatusBar() = true

    override fun bindLayout() = R.layout.activity_login

    override fun initWidgets() {
        super.initWidgets()

        // Registering here is what lets the @Subscribe method at the end receive events on the
        // main thread.
        registerEventBus()
    }

    override fun setListener() {
        super.setListener()

        click(ivBack,vFunction
                ,ivPwd, tvWjmm
                , btnLogin)
    }

    /**
     * Starts false, so the first tap on ivPwd reveals the password.
     */
    var pwsShow = false
    override fun onWidgetsClick(v : View) {
        super.onWidgetsClick(v)
        when(v.id){
            R.id.ivBack -> finish()

            R.id.vFunction -> {
                startActivityForResult(Intent(this,RegisterActivity :: class.java),1000)
                finish()
            }

            // The icon and input type change together, and the flag flips afterwards, so the icon
            // always matches what the field shows.
            R.id.ivPwd -> {
                if (!pwsShow){
                    ivPwd.setImageResource(R.mipmap.icon_44)
                    etPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                }else {
                    ivPwd.setImageResource(R.mipmap.icon_43)
                    etPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
                pwsShow = !pwsShow
            }

            R.id.tvWjmm -> startActivityForResult(Intent(this,ForgotPwdActivity :: class.java),1000)

            R.id.btnLogin -> {
                loadingData()
            }
        }
    }

    override fun initData() {
        super.initData()
    }

    /**
     * Each check stops at its first failure with a toast: empty phone, checkPhoneNum false, empty
     * password, then a password under 6 characters. For example, a valid phone with password
     * "12345" fails only the last check.
     */
    private fun loadingData(){

        if (etUsername.text.toString() == ""){
            toast("手机号不能为空")
            return
        }
        if (!checkPhoneNum(etUsername.text.toString())){
            toast("请输入有效手机号")
            return
        }
        if (etPwd.text.toString() == ""){
            toast("密码不能为空")
            return
        }
        if (etPwd.text.toString().length < 6){
            toast("密码不能少于6位")
            return
        }

        var request = PhoneLoginRequest()
        request.apply {
            // The fully qualified name reads the shared top-level token, not the request's own
            // token property that apply would otherwise resolve to.
            token = com.talrolia.common.utils.token
            phone = etUsername.text.toString()
            pwd = etPwd.text.toString()
        }

        http {
            url = ServiceUrl.phoneLoginUrl
            httpType = HttpType.POST
            body = request.parameters

            success {
                // The server message is toasted whatever the status is; only "ok" goes on to
                // navigation.
                var result = Gson().fromJson(it,PhoneLoginResult :: class.java)
                toast(result.msg)
                if (result.status == "ok"){
                    skinActivity(result.data)
                }
            }

            fail {
                toast(it.msg)
            }
        }
    }

    /**
     * Null data leaves the screen open. Otherwise the shared token and mid are saved before
     * MainActivity starts, and finish removes this screen from the back stack.
     */
    internal fun skinActivity(data : LoginEntity?){
        if (data != null){
            token = data.token
            mid = data.mid
            startActivity(Intent(this,MainActivity :: class.java))
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this pairing of request and result codes triggers an automatic login; other results
        // are ignored.
        if (requestCode == 1000 && resultCode == 2000){
            loadingData()
        }
    }

    //bus
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun studentEventBus(msg : EventBusModel){
    }
}
