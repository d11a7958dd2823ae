/*
 * Screen that edits a bank card. initData fills the holder name, card number and bank inputs from
 * a card passed in the intent, and tapping the confirm button runs save. save rejects any empty
 * input with a toast, builds a bank-add request carrying the user's token, and posts it. On an
 * "ok" status the screen returns result code 2000 and closes. It also registers for event bus
 * messages in initWidgets.
 */
package com.talrolia.chongfengzhu.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.google.gson.Gson
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.base.HeadBaseActivity
import com.talrolia.chongfengzhu.http.ServiceUrl
import com.talrolia.chongfengzhu.http.member.BankInfo
import com.talrolia.chongfengzhu.http.member.MemberBankAddRequest
import com.talrolia.chongfengzhu.http.member.MemberBankAddResult
import com.talrolia.common.base.EventBusModel
import com.talrolia.common.http.HttpType
import com.talrolia.common.http.http
import com.talrolia.common.utils.token
import kotlinx.android.synthetic.main.activity_edit_bankcard.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pers.victor.ext.toast

class EditBankCardActivity : HeadBaseActivity() {
    /**
     * Starts as an empty card and is replaced in initData when the launching intent supplies one.
     */
    var data = BankInfo()
    override fun bindLayout() = R.layout.activity_edit_bankcard
    override fun invasionStatusBar() = true
    override fun initWidgets() {
        super.initWidgets()
        registerEventBus()

    }

    override fun setListener() {
        super.setListener()
        // Taps on the confirm button are routed to onWidgetsClick.
        click(btnOk)
    }

    override fun onWidgetsClick(v: View) {
        super.onWidgetsClick(v)
        when (v.id) {
            R.id.btnOk -> {
                save()
            }
        }
    }

    private fun save() {
        // Checks run in the order name, card number, bank, and only the first empty field is
        // reported, with nothing sent. A field holding only spaces passes.
        if (tvRealName.text.toString() == "") {
            toast("请输入持卡人姓名")
            return
        }
        if (etCardNum.text.toString() == "") {
            toast("请输入银行卡号")
            return
        }
        if (tvOpenBank.text.toString() == "") {
            toast("请输入开户银行")
            return
        }
        val request = MemberBankAddRequest()
        request.token = token
        request.provice = ""
        request.bank = tvOpenBank.text.toString()
        request.owner = tvRealName.text.toString()
        request.phone = ""
        request.account = etCardNum.text.toString()
        http {
            url = ServiceUrl.memberBankAddUrl
            httpType = HttpType.POST
            body = request.parameters
            success {
                // The response is parsed for its message and status. The message is shown whatever
                // the status, so a rejected save keeps the screen open with its inputs.
                var result = Gson().fromJson(it, MemberBankAddResult::class.java)
                toast(result.msg)
                if (result.status == "ok") {
                    // result code the caller checks for a saved card
                    setResult(2000)
                    finish()
                }
            }
            fail {
                // On a failed request only the message is shown, and the inputs stay for another
                // try.
                toast(it.msg)
            }
        }
    }

    override fun initData() {
        super.initData()
        // The card passed in the "data" extra fills the three inputs; without one a new card starts.
        data = intent.getSerializableExtra("data") as BankInfo? ?: data

        if (data != null) {
            tvRealName.setText(data.owner)
            etCardNum.setText(data.account)
            tvOpenBank.setText(data.bank)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun studentEventBus(msg: EventBusModel) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a screen started with request code 1000 that returns 2000 triggers loadingData.
        if (requestCode == 1000) {
            if (resultCode == 2000) {
                loadingData()
            }
        }
    }

    private fun loadingData() {

    }
}
