/*
 * Runs the withdrawal screen. On start it loads the member balance into tvAmount. The selected
 * card lives in bank: it is filled from BankManagerActivity's result (request 1001), or from the
 * first card of the bank list, which is reloaded after the pay-password setup screen returns
 * (request 1000). On confirm, a member with no pay password is first sent to set one. Otherwise
 * PayPwdDialog stores the password in paypwd, and withdrawalData checks the inputs and POSTs the
 * cash request. A success posts EventBusModel 2000, sets result 2000 and closes the screen.
 */
package com.talrolia.chongfengzhu.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import com.google.gson.Gson
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.dialog.PayPwdDialog
import com.talrolia.chongfengzhu.http.ServiceUrl
import com.talrolia.chongfengzhu.http.account.ObtainMemberInfoRequest
import com.talrolia.chongfengzhu.http.account.ObtainMemberInfoResult
import com.talrolia.chongfengzhu.http.member.BankInfo
import com.talrolia.chongfengzhu.http.member.MemberBankListRequest
import com.talrolia.chongfengzhu.http.member.MemberBankListResult
import com.talrolia.chongfengzhu.http.member.MemberCashRequest
import com.talrolia.chongfengzhu.http.member.MemberCashResult
import com.talrolia.common.base.EventBusModel
import com.talrolia.common.http.HttpType
import com.talrolia.common.http.http
import com.talrolia.common.utils.token
import com.talrolia.common.view.CommonDialog
import kotlinx.android.synthetic.main.activity_withdrawal.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pers.victor.ext.toast
import com.talrolia.chongfengzhu.activity.base.HeadBaseActivity

/**
 *  提现操作
 */
@SuppressLint("SetTextI18n")
class WithdrawalActivity : HeadBaseActivity() {
    /**
     * Stays null until a card comes back from request 1001 or the bank list loads. withdrawalData
     * refuses to send while it is null.
     */
    var bank: BankInfo? = null
    /**
     * Set by the PayPwdDialog callback just before withdrawalData reads it into the request.
     */
    var paypwd: String = ""

    override fun initWidgets() {
        super.initWidgets()

        // Registration lets studentEventBus receive EventBusModel posts on the main thread.
        registerEventBus()
    }

    override fun setListener() {
        super.setListener()

        click(tvAllAmount, llBanks, ivClose, btnOk)
    }

    override fun onWidgetsClick(v: View) {
        super.onWidgetsClick(v)

        when (v.id) {
            R.id.tvAllAmount -> {
                // Copies the balance text that loadingBanle wrote, which is "0.00" when the info
                // call did not return "ok".
                etAmount.setText(tvAmount.text)
            }
            R.id.llBanks -> {
                var intent = Intent(this, BankManagerActivity::class.java)
                // The chosen card comes back in onActivityResult only when resultCode is 2000 and
                // the "data" extra is a BankInfo.
                intent.putExtra("type", 2)
                startActivityForResult(intent, 1001)
            }
            R.id.ivClose -> {
                etAmount.setText("")
            }
            R.id.btnOk -> {
                // 判断是否设置了支付密码
                var member = app!!.member!!
                // A flag of 0 shows the prompt instead of the password dialog. Only a confirm (it
                // == 1) opens SettingPayPwdActivity under request 1000, and its result 2000
                // reloads the bank list.
                if (member.paypwdFlag == 0) {
                    CommonDialog("提示", "请先设置支付密码？", this) {
                        if (it != 1) return@CommonDialog
                        var intent = Intent(this, SettingPayPwdActivity::class.java)
                        startActivityForResult(intent, 1000)
                    }.show()
                    return
                }

                // Validation happens only after a password is entered, so a missing card or amount
                // is reported after the dialog.
                PayPwdDialog(this) {
                    paypwd = it
                    withdrawalData()
                }.show()
            }
        }
    }

    override fun initData() {
        super.initData()

        loadingBanle()
    }

    // 确认提现
    private fun withdrawalData() {
        if (bank == null) {
            "请选择要提现的银行卡".toast()
            return
        }

        if (etAmount.text.toString() == "") {
            "请输入要提现的金额".toast()
            return
        }

        val money = etAmount.text.toString().toDouble()
        // Zero and negatives stop here, for example "0" parses to 0.0 and is rejected.
        if (money <= 0) {
            "提现金额不能少于0元".toast()
            return
        }

        var request = MemberCashRequest()
        request.token = token
        request.bankid = bank!!.id
        request.money = money
        request.paypwd = paypwd
        http {
            url = ServiceUrl.memberCashUrl
            httpType = HttpType.POST
            body = request.parameters
            success {
                var result = Gson().fromJson(it, MemberCashResult::class.java)
                result.msg.toast()
                // Any other status only shows msg and keeps the screen open for another try.
                if (result.status == "ok") {
                    // 更新个人信息
                    EventBus.getDefault().post(EventBusModel(2000, "更新人个信息"))
                    // The wallet screen reloads its balance and records on this result.
                    setResult(2000)
                    finish()
                }
            }
            fail {
                it.msg.toast()
            }
        }
    }

    /**
     * 更新用户金额
     */
    private fun loadingBanle() {
        var request = ObtainMemberInfoRequest()
        request.token = token
        http {
            url = ServiceUrl.obtainMemberInfoUrl
            httpType = HttpType.POST
            body = request.parameters
            success {
                var result = Gson().fromJson(it, ObtainMemberInfoResult::class.java)
                if (result.status == "ok") {
                    // The balance is shown as the Double's toString, so 12.5 displays as "12.5",
                    // not "12.50".
                    tvAmount.text = result.data!!.amount.toString()
                } else {
                    tvAmount.text = "0.00"
                }
            }
            fail {
                it.msg.toast()
            }
        }
    }

    // 加载银行卡列表，默认选中第一张
    private fun loadingData() {
        var request = MemberBankListRequest()
        request.token = token
        http {
            url = ServiceUrl.memberBankListUrl
            httpType = HttpType.POST
            body = request.parameters
            success {
                var result = Gson().fromJson(it, MemberBankListResult::class.java)
                if (result.status == "ok") {
                    // An empty list leaves bank and the card labels unchanged.
                    if (result.data!!.size > 0) {
                        bank = result.data!!.get(0)

                        tvOpenBank.text = bank!!.bank
                        var bankAcount = bank!!.account
                        // Shows the last 8 account characters. For example, "6222000011112222"
                        // gives "尾号:****11112222".
                        tvCardNum.text = "尾号:****${bankAcount.subSequence(bankAcount.length - 8, bankAcount.length)}"
                    }
                }
            }
            // A failed list request is silent, and bank keeps its earlier value.
            fail {

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 1000 is the pay-password setup and 1001 is the card picker. Both count only when
        // resultCode is 2000.
        if (requestCode == 1000 && resultCode == 2000) {
            loadingData()
        } else if (requestCode == 1001 && resultCode == 2000 && data != null) {
            // Replaces the selection and redraws it with the same label format as loadingData.
            bank = data.getSerializableExtra("data") as BankInfo

            tvOpenBank.text = bank!!.bank
            var bankAcount = bank!!.account
            tvCardNum.text = "尾号:****${bankAcount.subSequence(bankAcount.length - 8, bankAcount.length)}"
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_withdrawal
    }

    override fun invasionStatusBar(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun studentEventBus(msg: EventBusModel) {
    }
}
