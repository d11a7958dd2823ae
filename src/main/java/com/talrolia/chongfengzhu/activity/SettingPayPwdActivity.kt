/*
 * Lets the user set a payment password through two fields and a confirm button. Each field has an
 * eye icon that toggles whether its text is shown in plain form. The confirm button validates both
 * entries and posts them to the server. Validation stops at the first failing check and shows a
 * toast. A server reply with status ok broadcasts an EventBusModel with code 2000 and then closes
 * the screen. The two booleans record which field is currently shown as plain text.
 */
package com.talrolia.chongfengzhu.activity

import android.content.Intent
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.google.gson.Gson
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.base.HeadBaseActivity
import com.talrolia.chongfengzhu.http.ServiceUrl
import com.talrolia.chongfengzhu.http.account.ModifyPayPwdRequest
import com.talrolia.chongfengzhu.http.account.ModifyPayPwdResult
import com.talrolia.common.base.EventBusModel
import com.talrolia.common.http.HttpType
import com.talrolia.common.http.http
import com.talrolia.common.utils.token
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pers.victor.ext.toast

class SettingPayPwdActivity : HeadBaseActivity() {
    /**
     * True while etOkPwd shows its text; it is flipped after every tap on ivOkPwd.
     */
    var pwsOkShow = false
    /**
     * Same as pwsOkShow but for etPwd, which is toggled by the ivOldPwd icon.
     */
    var pwsShow = false
    override fun initWidgets() {
        super.initWidgets()

        registerEventBus()

        setTitle("设置支付密码")

    }


    override fun setListener() {
        super.setListener()
        click(findViewById<ImageView>(R.id.ivOldPwd))
        click(findViewById<ImageView>(R.id.ivOkPwd))
        click(findViewById<Button>(R.id.btnOk))
    }

    override fun onWidgetsClick(v: View) {
        super.onWidgetsClick(v)
        // 0x90: visible password text, 0x81: hidden password text
        when(v.id){
            R.id.ivOkPwd->{
                // A tap while hidden switches to icon_44 and the visible input type. A tap while
                // shown restores icon_43 and the masked type, so two taps return the field to
                // where it started.
                if(!pwsOkShow){
                    findViewById<ImageView>(R.id.ivOkPwd).setImageResource(R.mipmap.icon_44)
                    findViewById<EditText>(R.id.etOkPwd).inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                } else{
                    findViewById<ImageView>(R.id.ivOkPwd).setImageResource(R.mipmap.icon_43)
                    findViewById<EditText>(R.id.etOkPwd).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
                pwsOkShow = !pwsOkShow
            }
            R.id.ivOldPwd->{
                if(!pwsShow){
                    findViewById<ImageView>(R.id.ivOldPwd).setImageResource(R.mipmap.icon_44)
                    findViewById<EditText>(R.id.etPwd).inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                } else{
                    findViewById<ImageView>(R.id.ivOldPwd).setImageResource(R.mipmap.icon_43)
                    findViewById<EditText>(R.id.etPwd).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
                pwsShow = !pwsShow
            }
            R.id.btnOk->{
                loadingData()

            }
        }


    }

    override fun initData() {
        super.initData()
    }

    private fun loadingData(){
        // Checks run in this order: etPwd empty, etPwd under 6 characters, the same two for
        // etOkPwd, then a mismatch. The first failure returns. For example, 12345 stops at the
        // length check, while 123456 against 123457 passes those and fails on the mismatch.
        if(findViewById<EditText>(R.id.etPwd).text.toString() == "") {
            toast("密码不能为空")
            return
        }
        if(findViewById<EditText>(R.id.etPwd).text.toString().length < 6) {
            toast("密码不能少于6位")
            return
        }

        if(findViewById<EditText>(R.id.etOkPwd).text.toString()   == "") {
            toast("确认密码不能为空")
            return
        }
        if(findViewById<EditText>(R.id.etOkPwd).text.toString().length < 6) {
            toast("确认密码不能少于6位")
            return
        }
        if(findViewById<EditText>(R.id.etOkPwd).text.toString()  != findViewById<EditText>(R.id.etPwd).text.toString()) {
            toast("两次密码不一致!")
            return
        }


        val mRequest = ModifyPayPwdRequest();
        mRequest.token = token
        // Reading etOkPwd gives the same text as etPwd here, since the check above requires them
        // to be equal.
        mRequest.newspwd = findViewById<EditText>(R.id.etOkPwd).text.toString()
        mRequest.flag = 1

        mRequest.oldpwd = ""
        http {
            url = ServiceUrl.modifyPayPwdUrl
            httpType = HttpType.POST
            body = mRequest.parameters
            success {
                // The server message is toasted on every parsed reply, but only status ok leads to
                // the broadcast and finish. Any other status leaves the form open for another try.
                val result = Gson().fromJson(it, ModifyPayPwdResult::class.java)
                toast(result.msg)
                if (result.status == "ok") {
                    // Subscribers get code 2000 with its text before this screen closes.
                    EventBus.getDefault().post(EventBusModel(2000,"更新用户信息"))
                    finish()
                }
            }
            fail {
                // On failure the error's msg is shown and the screen stays open.
                toast(it.msg)
            }
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A 1000/2000 result pair reruns the whole validation and submit with whatever the fields
        // hold at that moment.
        if (requestCode == 1000 && resultCode == 2000) {
            loadingData()
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_setting_pay_pwd
    }

    override fun invasionStatusBar(): Boolean {
        return true
    }


    /**
     * Runs on the main thread for each EventBusModel posted while this screen is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun studentEventBus(msg: EventBusModel){
    }

}
