/*
 * Shows the member's currently bound phone number and lets them continue to re-verify it. When
 * data initializes, loadingData posts the user token and passes the parsed member info to
 * bindingDataToView, which fills the label and the phone field. Tapping the OK button sends that
 * phone to PhoneAttestationActivity and closes this screen. An event bus subscription is
 * registered when the widgets initialize.
 */
package com.talrolia.chongfengzhu.activity

import android.content.Intent
import android.view.View
import com.google.gson.Gson
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.base.HeadBaseActivity
import com.talrolia.chongfengzhu.http.ServiceUrl
import com.talrolia.chongfengzhu.http.account.MemberInfo
import com.talrolia.chongfengzhu.http.account.ObtainMemberInfoRequest
import com.talrolia.chongfengzhu.http.account.ObtainMemberInfoResult
import com.talrolia.common.base.EventBusModel
import com.talrolia.common.http.HttpType
import com.talrolia.common.http.http
import com.talrolia.common.utils.token as userToken
import kotlinx.android.synthetic.main.activity_phone_attestation_info.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pers.victor.ext.toast

class PhoneAttestationInfoActivity : HeadBaseActivity() {
    override fun initWidgets() {
        super.initWidgets()
        registerEventBus()
    }

    /** 手机号码 */
    var phone = ""

    override fun setListener() {
        super.setListener()
        super.click(btnOk)
    }

    override fun onWidgetsClick(v: View) {
        super.onWidgetsClick(v)
        when (v.id) {
            R.id.btnOk -> {

                var intent = Intent(this,PhoneAttestationActivity::class.java)
                // phone is still empty until loadingData has bound the member's data.
                intent.putExtra("phone",phone)
                startActivity(intent)
                // Closing here keeps this screen out of the back stack, so going back from
                // PhoneAttestationActivity skips it.
                finish()
            }
        }
    }

    override fun initData() {
        super.initData()
        loadingData()
    }

    private fun loadingData() {
        val request = ObtainMemberInfoRequest().apply {
            token = userToken
        }
        http {
            url = ServiceUrl.obtainMemberInfoUrl
            httpType = HttpType.POST
            body = request.parameters

            success {
                val result = Gson().fromJson(it, ObtainMemberInfoResult::class.java)
                // Only a status of "ok" binds data. Any other status leaves the label and phone
                // unchanged and shows no message.
                if (result.status == "ok") {
                    bindingDataToView(result.data)
                }
            }

            fail {
                // On failure the error message is toasted, and phone keeps whatever value it
                // already had.
                toast(it.msg)
            }
        }
    }

    /**
     * 将资料数据绑定到视图之上
     * @param data 绑定数据
     */
    fun bindingDataToView(data: MemberInfo?) {
        // A null payload shows "****" in the label, but phone is left unchanged, so a stale or
        // empty number can still be forwarded.
        if (data != null) {
            phone = data.phone
            tvPhone.text = String.format("您当前绑定的手机号码为 +86 %s", data.phone)
        } else {
            tvPhone.text = String.format("您当前绑定的手机号码为 +86 %s", "****")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The data is reloaded only when the request code is 1000 and the result code is 2000.
            // Every other combination is ignored.
            1000 -> {
                when (resultCode) {
                    2000 -> {
                        loadingData()
                    }
                }
            }
        }
    }
    override fun bindLayout(): Int = R.layout.activity_phone_attestation_info

    override fun invasionStatusBar() = true


    /**
     * Receives EventBusModel posts on the main thread and currently does nothing with them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun studentEventBus(msg: EventBusModel) {
    }
}
