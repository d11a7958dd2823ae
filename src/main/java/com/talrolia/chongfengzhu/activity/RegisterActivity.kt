/*
 * Drives the account registration screen. Tapping the send-code button validates the phone field,
 * posts an auth-code request and, on an "ok" status, starts a countdown that keeps the button
 * disabled. Tapping register runs the field checks in order and posts the registration. A
 * successful result stores the returned token and mid and opens MainActivity. Two flags track
 * whether each password field is shown in plain text. mSubscription holds the countdown's
 * subscription so onDestroy can cancel it.
 */
package com.talrolia.chongfengzhu.activity

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView

import com.google.gson.Gson
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.base.SrtBaseActivity
import com.talrolia.chongfengzhu.http.ServiceUrl
import com.talrolia.chongfengzhu.http.account.LoginEntity
import com.talrolia.chongfengzhu.http.account.RegisterRequest
import com.talrolia.chongfengzhu.http.account.RegisterResult
import com.talrolia.chongfengzhu.http.common.AuthCodeRequest
import com.talrolia.chongfengzhu.http.common.AuthCodeResult
import com.talrolia.common.base.EventBusModel
import com.talrolia.common.http.HttpType
import com.talrolia.common.http.http
import com.talrolia.common.utils.checkPhoneNum
import com.talrolia.common.utils.mid
import com.talrolia.common.utils.token

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_register.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

import pers.victor.ext.toast

/**
 * Click wiring happens in setListener, and the handling happens in onWidgetsClick.
 */
class RegisterActivity : SrtBaseActivity() {

    /**
     * Registering with the event bus lets studentEventBus receive EventBusModel posts on the main
     * thread.
     */
    override fun initWidgets() {
        super.initWidgets()
        registerEventBus()
    }

    /**
     * Set to false while etPwd is masked; each tap on ivPwd flips it.
     */
    var pwsShow = false
    /**
     * Same as pwsShow, but for etOkPwd and ivOkPwd.
     */
    var pwsOkShow = false

    override fun setListener() {
        super.setListener()
        //返回键
        click(ivBack)
        //跳转到登陆
        click(vFunction)
        //获取验证码
        click(btnSendCode)
        //登陆密码
        click(ivPwd)
        //确认密码
        click(ivOkPwd)
        //注册
        click(btnRegister)
    }

    /**
     * Every view passed to click() in setListener is routed here by its id.
     */
    override fun onWidgetsClick(v: View) {
        super.onWidgetsClick(v)
        when (v.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.vFunction -> {
                // Request code 1000 is the one onActivityResult checks, paired with result code
                // 2000.
                startActivityForResult(Intent(this, LoginActivity::class.java), 1000)
                finish()
            }
            R.id.btnSendCode -> { //发送验证码
                authCode()
            }
            R.id.ivPwd -> {
                // The branch is chosen by the current state, and the flag is flipped only
                // afterwards. A first tap (false) therefore switches to visible text and icon_44,
                // and a second tap restores masking and icon_43.
                if (!pwsShow) {
                    findViewById<ImageView>(R.id.ivPwd).setImageResource(R.mipmap.icon_44) //显示密码
                    findViewById<EditText>(R.id.etPwd).inputType = EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD // 显示明文密码
                } else {
                    findViewById<ImageView>(R.id.ivPwd).setImageResource(R.mipmap.icon_43)
                    findViewById<EditText>(R.id.etPwd).inputType = EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_VARIATION_PASSWORD //隐藏密码
                }
                pwsShow = !pwsShow
            }
            R.id.ivOkPwd -> {
                if (!pwsOkShow) {
                    findViewById<ImageView>(R.id.ivOkPwd).setImageResource(R.mipmap.icon_44) //显示密码
                    findViewById<EditText>(R.id.etOkPwd).inputType = EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD // 显示明文密码
                } else {
                    findViewById<ImageView>(R.id.ivOkPwd).setImageResource(R.mipmap.icon_43)
                    findViewById<EditText>(R.id.etOkPwd).inputType = EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_VARIATION_PASSWORD //隐藏密码
                }
                pwsOkShow = !pwsOkShow
            }
            R.id.btnRegister -> {
                register()
            }
        }
    }

    override fun invasionStatusBar() = true
    override fun initData() {
        super.initData()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_register
    }

    /**
     * Checks run in a fixed order and stop at the first failure with one toast, so only one
     * problem is reported per tap. The phone is checked first, then the code, then the password,
     * then the confirmation.
     */
    fun register() {

        if (etUsername.text.toString() == "") {
            toast("手机号不能为空")
            return
        }

        if (!checkPhoneNum(etUsername.text.toString())) {
            toast("请输入有效手机号")
            return
        }

        if (etAuthcode.text.toString() == "") {
            toast("验证密不能为空")
            return
        }

        if (etPwd.text.toString() == "") {
            toast("密码不能为空")
            return
        }

        // A five-character password such as "abcde" stops here, while "abcdef" passes.
        if (etPwd.text.toString().length < 6) {
            toast("密码不能少于6位")
            return
        }

        if (etOkPwd.text.toString() == "") {
            toast("确认密码不能为空")
            return
        }

        if (etOkPwd.text.toString().length < 6) {
            toast("确认密码不能少于6位")
            return
        }

        // This runs only after both fields are known to be non-empty and at least 6 characters
        // long.
        if (etOkPwd.text.toString() != etPwd.text.toString()) {
            toast("两次密码不一致!")
            return
        }

        val request = RegisterRequest()
        request.token = token
        request.phone = etUsername.text.toString()
        request.authcode = etAuthcode.text.toString()
        // The confirmation field is sent, which by this point equals etPwd.
        request.password = etOkPwd.text.toString()

        http {
            url = ServiceUrl.registerUrl
            httpType = HttpType.POST
            body = request.parameters
            success {
                val result = Gson().fromJson(it, RegisterResult::class.java)
                toast(result.msg)
                // The server message is toasted whatever the status, and navigation happens only
                // for "ok".
                if (result.status == "ok") {

                    skinActivity(result.data!!)
                }
            }
            fail {
                toast(it.msg)
            }
        }
    }

    private fun loadingData() {

    }

    /**
     * 登陆账户处理
     */
    internal fun skinActivity(data: LoginEntity?) {
        // With a null entity, nothing is stored and the screen stays open.
        if (data != null) {
            // These writes go to the shared token and mid properties imported from the utils
            // package, so later requests read the new values.
            token = data.token
            mid = data.mid
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    /**
     * This repeats the phone checks from register, so a code is never requested without a
     * valid-looking number.
     */
    fun authCode() {
        if ("" == etUsername.text.toString()) {
            toast("请输入手机号")
            return
        }

        if (!checkPhoneNum(etUsername.text.toString())) {
            toast("请输入有效手机号")
            return
        }

        val request = AuthCodeRequest()
        request.flag = 1
        request.phone = etUsername.text.toString()

        http {
            url = ServiceUrl.authCodeUrl
            httpType = HttpType.POST
            body = request.parameters
            success {
                val result = Gson().fromJson(it, AuthCodeResult::class.java)
                if (result.status == "ok") {
                    // The returned data is converted to a Long and used as the countdown length in
                    // seconds.
                    timer(result.data.toLong() )
                    toast("发送成功")
                } else {
                    toast(result.msg)
                }
            }
            fail {
                toast(it.msg)
            }
        }
    }

    /**
     * 验证码吗计时
     */
    internal fun timer(time: Long) {
        // interval(0, 1s) emits 0, 1, 2, … starting at once. take(time) keeps the first time
        // values, and map turns them into time..1. For time = 60, the button shows "60s" down to
        // "1s" and then completes about 59 seconds after the start.
        Flowable.interval(0, 1, TimeUnit.SECONDS)//每隔一秒
                .onBackpressureBuffer()//加入背压缓冲区
                .take(time) //总共time个事件进行倒计时
                .map { time - it }//计算输出的数字
                .observeOn(AndroidSchedulers.mainThread()) //处理在主线程进行
                .subscribe(object : Subscriber<Long> {
                    // The button is disabled before any tick arrives, so repeated taps cannot
                    // start overlapping countdowns.
                    override fun onSubscribe(s: Subscription?) {
                        btnSendCode.isEnabled = false
                        mSubscription = s
                        // An unbounded request lets every tick pass without further demand calls.
                        s?.request(java.lang.Long.MAX_VALUE)
                    }

                    override fun onNext(aLong: Long?) {
                        btnSendCode.text = "${aLong}s后重发"
                    }

                    // The button is re-enabled only here, when take has delivered all time ticks.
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

    /**
     * Set in onSubscribe. Both onComplete and onDestroy cancel it.
     */
    var mSubscription: Subscription? = null

    /**
     * Cancelling stops ticks that would otherwise keep updating btnSendCode after the activity is
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mSubscription != null) {
            mSubscription!!.cancel()
        }
    }

    /**
     * Only the pair of request 1000 and result 2000 reaches loadingData, and other results are
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1000 -> {
                when (resultCode) {
                    2000 -> {
                        loadingData()
                    }
                }
            }
        }
    }

    /**
     * Receives EventBusModel posts on the main thread once initWidgets has registered this
     * activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun studentEventBus(msg: EventBusModel) {
    }
}
