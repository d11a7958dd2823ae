/*
 * Verifies that the user owns a phone number. The phone field is prefilled from the starting
 * intent. btnSendCode runs authCode, which POSTs to authCodeUrl and, on an "ok" reply, starts
 * timer to lock the button while counting down. btnNext runs authPhone, which POSTs the phone, the
 * code and the token to forgotPwdAuthUrl and, on "ok", moves to PhoneNewAttertationActivity
 * through skinActivity. The countdown's Subscription is shared state: timer replaces it and
 * onDestroy cancels it.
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
import com.talrolia.common.utils.getToken
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_phone_attestation.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription
import pers.victor.ext.toast

class PhoneAttestationActivity : HeadBaseActivity() {

    /**
     * Stays null until the first "ok" reply from authCode; only timer assigns it.
     */
    var mSubscription:Subscription? = null
    override fun initWidgets() {
        super.initWidgets()
        // Registration lets the @Subscribe method studentEventBus receive EventBusModel posts.
        registerEventBus()
    }

    override fun setListener() {
        super.setListener()
        click(btnSendCode)
        click(btnNext)
    }
    override fun onWidgetsClick(v: View) {
        super.onWidgetsClick(v)
        when(v.id){
            R.id.btnSendCode->{
                authCode ()
            }
            R.id.btnNext->{
                authPhone ()
            }
        }
    }

    override fun initData() {
        super.initData()
        // getStringExtra returns null when there is no "phone" extra, and setText(null) leaves the
        // field empty.
        etUsername.setText (intent.getStringExtra("phone"))
    }

    private fun authPhone (){
        // The checks run in order and return at the first failure, so an empty phone gets its own
        // toast before the format check runs and before the code is read.
        if ("" == etUsername.text.toString ()) {
            toast("手机号不能为空")
            return
        }
        if (!checkPhoneNum(etUsername.text.toString())) {
            toast("请输入有效手机号")
            return
        }
        if ("" == etAuthcode.text.toString ()) {
            toast("验证密不能为空")
            return
        }
        val request = ForgotPwdAuthRequest()
        // Unlike the code request in authCode, this request also carries the token from getToken.
        request.token = getToken()
        request.phone = etUsername.text.toString ()
        request.authCode = etAuthcode.text.toString ()
        http {
            url = ServiceUrl.forgotPwdAuthUrl
            httpType = HttpType.POST
            body = request.parameters
            success {
                // The reply's msg is shown whatever the status, but the flow only moves forward
                // when status is exactly "ok".
                val result = Gson().fromJson(it, ForgotPwdAuthResult::class.java)
                toast(result.msg)
                if(result.status == "ok"){
                  skinActivity ()
                }
            }
            fail {
                toast(it.msg)
            }
        }
    }

    internal fun skinActivity (){
        val intent = Intent(this,PhoneNewAttertationActivity::class.java)
        // The fields are read again when the reply arrives, so any edit made during the request is
        // what gets passed on.
        intent.putExtra("phone",etUsername.text.toString ())
        intent.putExtra("authcode",etAuthcode.text.toString ())
        startActivity(intent)
        // finish removes this screen, so pressing back on the next screen skips it.
        finish ()
    }

    fun authCode(){
        if ("" == etUsername.text.toString ()) {
            toast("请输入手机号")
            return
        }

        if (!checkPhoneNum(etUsername.text.toString())){
            toast("请输入有效手机号")
            return
        }
        val request = AuthCodeRequest()
        request.flag = 3
        request.phone = etUsername.text.toString ()
        http {
            url = ServiceUrl.authCodeUrl
            httpType = HttpType.POST
            body = request.parameters
            success {
                // The same phone checks as authPhone run before this point, but no code field is
                // needed to ask for a code.
                val result = Gson().fromJson(it, AuthCodeResult::class.java)
                if(result.status == "ok"){
                    // data is taken as the countdown length in seconds, and the countdown starts
                    // only on "ok".
                    timer (result.data.toLong ())
                    toast ("发送成功")
                }else{
                    toast(result.msg)
                }
            }
            fail {
                toast(it.msg)
            }
        }
    }

    // Counts the send button down once per second and re-enables it at the end
    internal  fun timer(time: Long) {
        // With no initial delay, the first tick is immediate. take(time) keeps ticks 0..time-1 and
        // map turns them into time..1, so time=60 shows 60s down to 1s and then completes. time=0
        // completes at once, so the button is re-enabled right away.
        Flowable.interval(0, 1, TimeUnit.SECONDS)
                .onBackpressureBuffer()
                .take(time)
                .map { time - it }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Long> {

                    override fun onSubscribe(s: Subscription?) {
                        btnSendCode.isEnabled = false
                        // Kept so onDestroy can cancel the countdown; otherwise ticks would keep
                        // updating btnSendCode after the activity is gone. A countdown from an
                        // earlier tap is stopped before this one replaces it.
                        mSubscription?.cancel()
                        mSubscription = s
                        // Requesting an unbounded amount lets ticks flow straight through, so the
                        // backpressure buffer does not hold them back.
                        s?.request(Long.MAX_VALUE)
                    }

                    override fun onError(t: Throwable?) {
                        t?.printStackTrace()
                    }

                    override fun onComplete() {
                        // Runs after the last tick (1s) and restores the button so the user can
                        // ask for a new code.
                        btnSendCode.text = "点击重发"
                        btnSendCode.isEnabled = true
                        mSubscription?.cancel()

                    }

                    override fun onNext(aLong: Long?) {
                        // Values arrive on the main thread because of observeOn, so the button can
                        // be updated here directly.
                        btnSendCode.text = ("${aLong}s后重发")
                    }
                })
    }
    override fun onDestroy() {
        super.onDestroy()
        if (mSubscription != null && mSubscription !=null) {
            mSubscription?.cancel()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 1000 && resultCode == 2000){
            loadingData()
        }
    }

    private fun loadingData(){}

    override fun invasionStatusBar(): Boolean {
        return true
    }

    override fun bindLayout(): Int {
        // etUsername, etAuthcode, btnSendCode and btnNext are the views from this layout, reached
        // through the synthetic import.
        return R.layout.activity_phone_attestation
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun studentEventBus(msg: EventBusModel) {
    }
}
