/*
 * Handles the first step of password recovery: the user enters a phone number, asks for a
 * verification code, then submits the phone and code for the server to check. authCode posts the
 * phone to the auth-code endpoint. On an "ok" status it calls timer, which counts down on the send
 * button and stores its Subscription in mSubscription so onDestroy can cancel it. forgotPwd checks
 * both fields and posts them with the stored token. On "ok", skinActivity hands the phone and code
 * to ForgotNewPwdActivity and closes this screen. Replies are parsed with Gson, and their messages
 * are shown as toasts.
 */
package com.talrolia.chongfengzhu.activity

import android.content.Intent
import android.view.View
import com.google.gson.Gson
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.base.HeadBaseActivity
import com.talrolia.chongfengzhu.http.ServiceUrl
import com.talrolia.chongfengzhu.http.account.ForgotPwdAuthRequest
import com.talrolia.chongfengzhu.http.account.ForgotPwdAuthResult
import com.talrolia.chongfengzhu.http.common.AuthCodeRequest
import com.talrolia.chongfengzhu.http.common.AuthCodeResult
import com.talrolia.common.base.EventBusModel
import com.talrolia.common.http.HttpType
import com.talrolia.common.http.http
import com.talrolia.common.utils.checkPhoneNum
import com.talrolia.common.utils.token
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_forgot_pwd.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription
import pers.victor.ext.toast

class ForgotPwdActivity : HeadBaseActivity() {

    /**
     * Set in the countdown's onSubscribe and stays null until a code has been sent successfully,
     * which is why onDestroy checks it.
     */
    var mSubscription: Subscription? = null

    override fun bindLayout(): Int {
        return R.layout.activity_forgot_pwd
    }

    override fun invasionStatusBar(): Boolean {
        return true
    }

    override fun initWidgets() {
        super.initWidgets()

        // Registers the activity with EventBus so that studentEventBus receives EventBusModel
        // posts on the main thread.
        registerEventBus()

        setTitle("找回密码")
    }

    override fun setListener() {
        super.setListener()

        // Taps on both buttons reach onWidgetsClick, which picks the action by view id.
        click(btnSendCode)
        click(btnNext)
    }

    override fun onWidgetsClick(v: View) {
        super.onWidgetsClick(v)
        when (v.id) {
            R.id.btnNext -> {
                forgotPwd()
            }
            R.id.btnSendCode -> {
                authCode()
            }
        }
    }

    override fun initData() {
        super.initData()
    }

    private fun forgotPwd() {

        // The checks run in order: empty phone, phone rejected by checkPhoneNum, then empty code.
        // The first check that fails shows a toast and returns before any request is built.
        if (etUsername.text.toString() == "") {
            "手机号不能为空".toast()
            return
        }

        if (!checkPhoneNum(etUsername.text.toString())) {
            "请输入有效手机号".toast()
            return
        }

        if (etAuthcode.text.toString() == "") {
            "验证密不能为空".toast()
            return
        }

        val forgotPwdAuthRequest = ForgotPwdAuthRequest()
        forgotPwdAuthRequest.token = token
        forgotPwdAuthRequest.phone = etUsername.text.toString()
        forgotPwdAuthRequest.authCode = etAuthcode.text.toString()


        // The request goes out as a POST built from the request's parameters. The success block
        // parses the reply into ForgotPwdAuthResult, and the fail block toasts the error's msg.
        http {
            url = ServiceUrl.forgotPwdAuthUrl
            httpType = HttpType.POST
            body = forgotPwdAuthRequest.parameters
            success {
                val forgotPwdAuthResult = Gson().fromJson(it, ForgotPwdAuthResult::class.java)
                // The server message is toasted whatever the status, but only "ok" moves on to the
                // next screen.
                forgotPwdAuthResult.msg.toast()
                if (forgotPwdAuthResult.status == "ok") {
                    skinActivity()
                }
            }
            fail {
                it.msg.toast()
            }
        }

    }

    /**
     * Phone and code are read from the fields again at this point and passed as the "phone" and
     * "authcode" extras. The finish call removes this screen from the back stack.
     */
    internal fun skinActivity() {
        val intent = Intent(this, ForgotNewPwdActivity::class.java)
        intent.putExtra("phone", etUsername.text.toString())
        intent.putExtra("authcode", etAuthcode.text.toString())
        startActivity(intent)
        finish()
    }


    fun authCode() {
        if ("" == etUsername.text.toString()) {
            "请输入手机号".toast()
            return
        }
        if (!checkPhoneNum(etUsername.text.toString())) {
            "请输入有效手机号".toast()
            return
        }

        val authCodeRequest = AuthCodeRequest()
        authCodeRequest.flag = 3
        authCodeRequest.phone = etUsername.text.toString()

        http {
            url = ServiceUrl.authCodeUrl
            httpType = HttpType.POST
            body = authCodeRequest.parameters
            success {
                val authCodeResult = Gson().fromJson(it, AuthCodeResult::class.java)
                if (authCodeResult.status == "ok") {
                    // The returned data is turned into a Long and becomes the countdown length.
                    // For example, data of 60 shows 60s down to 1s on the button.
                    timer(authCodeResult.data.toLong())
                    "发送成功".toast()
                } else {
                    authCodeResult.msg.toast()
                }
            }
            fail {
                it.msg.toast()
            }
        }
    }

    internal fun timer(time: Long) {
        // The interval emits 0, 1, 2… with the first item at once. take(time) keeps time items,
        // and map turns each into the seconds left. For time = 3 the button shows 3s, 2s, 1s, then
        // onComplete runs.
        Flowable.interval(0, 1, TimeUnit.SECONDS)//设置0延迟，每隔一秒发送一条消息
                .onBackpressureBuffer()//增加了一个队列缓存，不丢弃事件
                .take(time)//设置循环发送的次数，次数之后结束
                .map { v -> time - v }//将已发送次数转化成剩余的秒数，如 time = 3，则剩余时间为 3 - v
                .observeOn(AndroidSchedulers.mainThread())//在主线程处理
                .subscribe(object : Subscriber<Long> {
                    override fun onSubscribe(s: Subscription?) {
                        // Disabling the button on subscribe blocks a second code request while the
                        // countdown runs.
                        btnSendCode.isEnabled = false
                        mSubscription = s
                        // Requests an unbounded amount so that no tick is held back.
                        s?.request(java.lang.Long.MAX_VALUE)
                    }

                    override fun onNext(aLong: Long?) {
                        btnSendCode.text = "${aLong}s后重发"
                    }

                    override fun onComplete() {
                        btnSendCode.text = "点击重发"
                        btnSendCode.isEnabled = true
                        mSubscription?.cancel()
                    }

                    override fun onError(t: Throwable?) {
                        // Errors are only printed, so the button keeps its disabled state and last
                        // text.
                        t?.printStackTrace()
                    }
                })
    }


    /**
     * 在Activity走到onDestroy方法的时候，关闭这个订阅
     */
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the interval, so onNext no longer writes to btnSendCode after the
        // activity is destroyed.
        if (mSubscription != null) {
            mSubscription?.cancel()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 1000 combined with result code 2000 leads to loadingData.
        if (requestCode == 1000 && resultCode == 2000) {
            loadingData()
        }
    }

    private fun loadingData() {

    }

    ///////////////////////////////EventBus///////////////////////
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun studentEventBus(msg: EventBusModel) {
    }

}
