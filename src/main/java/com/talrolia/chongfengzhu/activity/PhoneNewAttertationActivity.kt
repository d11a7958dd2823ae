/*
 * Lets a user bind a new phone number. One button asks the server to send a verification code to
 * the entered number and starts a per-second countdown on that button. The other button posts the
 * number, the code and the stored token to the bind endpoint. Both paths check the input locally
 * first and show the server message or the failure message as a toast. A successful bind posts an
 * EventBusModel with code 2000 and closes the screen. The running countdown's Subscription is kept
 * in mSubscription so that a later countdown or onDestroy can cancel it.
 */
package com.talrolia.chongfengzhu.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText

import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.base.HeadBaseActivity
import com.talrolia.chongfengzhu.http.ServiceUrl
import com.talrolia.chongfengzhu.http.account.BindPhoneRequest
import com.talrolia.chongfengzhu.http.account.BindPhoneResult
import com.talrolia.chongfengzhu.http.common.AuthCodeRequest
import com.talrolia.chongfengzhu.http.common.AuthCodeResult
import com.talrolia.common.base.EventBusModel
import com.talrolia.common.http.HttpType
import com.talrolia.common.http.http
import com.talrolia.common.utils.checkPhoneNum
import com.talrolia.common.utils.token

import com.google.gson.Gson

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_new_phone_attestation.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

import pers.victor.ext.toast

class PhoneNewAttertationActivity : HeadBaseActivity() {
    override fun setListener() {
        super.setListener()
        click(btnSendCode, btnOk)
    }

    override fun onWidgetsClick(v: View) {
        super.onWidgetsClick(v)
        when (v.id) {
            R.id.btnSendCode -> {
                // 发送验证码
                authCode()
            }
            R.id.btnOk -> {
                newPhone()
            }
        }
    }

    override fun initData() {
        super.initData()
    }

    /**
     * Runs three checks in order: empty phone, invalid phone, empty code. It stops with a toast at
     * the first one that fails, so no request is sent until all three pass.
     */
    private fun newPhone() {
        if ("" == etUsername.text.toString()) {
            toast("手机号不能为空")
            return
        }
        if (!checkPhoneNum(etUsername.text.toString())) {
            toast("请输入有效手机号")
            return
        }
        if ("" == etAuthcode.text.toString()) {
            toast("验证密不能为空")
            return
        }
        var request = BindPhoneRequest()
        request.token = token
        request.phone = etUsername.text.toString()
        request.authCode = etAuthcode.text.toString()
        http {
            this.url = ServiceUrl.bindPhoneUrl
            this.httpType = HttpType.POST
            this.body = request.parameters
            this.success {
                val result = Gson().fromJson(it, BindPhoneResult::class.java)
                // The server message is shown for every response. Only status "ok" posts the
                // refresh event and finishes the activity, so on any other status the user stays
                // here and can retry.
                toast(result.msg)
                if (result.status == "ok") {
                    //更新用户信息
                    EventBus.getDefault().post(EventBusModel(2000, "更新用户信息"))
                    finish()
                }
            }
            this.fail {
                toast(it.msg)
            }
        }
    }

    //发送验证码信息
    fun authCode() {
        // Uses the same phone checks as newPhone, so a code is never requested for an empty or
        // invalid number.
        if ("" == etUsername.text.toString()) {
            toast("请输入手机号")
            return
        }
        if (!checkPhoneNum(etUsername.text.toString())) {
            toast("请输入有效手机号")
            return
        }
        var request = AuthCodeRequest()
        request.flag = 2
        request.phone = etUsername.text.toString()
        http {
            this.url = ServiceUrl.authCodeUrl
            this.httpType = HttpType.POST
            this.body = request.parameters
            this.success {
                val result = Gson().fromJson(it, AuthCodeResult::class.java)
                if (result.status == "ok") {
                    // The data value from the server sets how many seconds the countdown lasts,
                    // and the success toast follows once the countdown has started.
                    timer(result.data.toLong())
                    toast("发送成功")
                } else {
                    toast(result.msg)
                }
            }
            this.fail {
                toast(it.msg)
            }
        }
    }

    //倒计时发送验证码
    internal fun timer(time: Long) {
        // interval emits 0, 1, 2… starting at once, take keeps the first time ticks, and map turns
        // them into time, time-1, … 1. For example, with time 60 the button shows 60s down to 1s.
        // take completes on the 60th tick, so "点击重发" replaces "1s" right away. With time 0 the
        // flow completes at once and the button is enabled again immediately.
        Flowable.interval(0, 1, TimeUnit.SECONDS)
                .onBackpressureBuffer()
                .take(time)
                .map { time - it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Long> {
                    override fun onSubscribe(s: Subscription?) {
                        btnSendCode.isEnabled = false
                        // A countdown from an earlier tap is stopped before this one replaces it.
                        mSubscription?.cancel()
                        mSubscription = s
                        // This is a raw Subscriber, so nothing is emitted until demand is
                        // requested. An unbounded request lets every tick through.
                        s?.request(java.lang.Long.MAX_VALUE)
                    }

                    override fun onNext(aLong: Long?) {
                        btnSendCode.text = "${aLong}s后重发"
                    }

                    // Enabling the button again is what lets the user ask for a new code once the
                    // countdown is over.
                    override fun onComplete() {
                        btnSendCode.text = "点击重发"
                        btnSendCode.isEnabled = true
                        mSubscription?.cancel()
                    }

                    override fun onError(t: Throwable?) {
                        t?.printStackTrace()
                    }
                })
    }

    //取消发送验证码的倒计时
    override fun onDestroy() {
        super.onDestroy()
        // Stops the ticks so that no later onNext or onComplete writes to the button of a
        // destroyed activity.
        mSubscription?.cancel()
    }

    /**
     * Holds the subscription of the countdown currently running, or null before the first one
     * starts.
     */
    var mSubscription: Subscription? = null
    override fun bindLayout(): Int {
        return R.layout.activity_new_phone_attestation
    }

    override fun initWidgets() {
        super.initWidgets()
        // Registering here lets the @Subscribe method below receive EventBusModel posts on the
        // main thread.
        registerEventBus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun studentEventBus(msg: EventBusModel) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == 2000) {
            loadingData()
        }
    }

    private fun loadingData() {

    }

    override fun invasionStatusBar(): Boolean {
        return true
    }
}
