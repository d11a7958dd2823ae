/*
 * Receives the WeChat SDK callback intent and hands it to an IWXAPI so that onResp runs. It
 * reports a pay result over EventBus and closes the screen for every response, pay or not.
 */
package com.talrolia.chongfengzhu.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.talrolia.common.base.EventBusModel
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * 微信支付结果：成功发 EventBusModel(6000)，其他发 6001，然后关闭
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        // handleIntent dispatches the intent's request or response to onReq or onResp on this
        // handler.
        api!!.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps getIntent in step with the newest callback.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        // A null response or any non-pay type posts nothing but still closes the screen.
        if (resp != null && resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Any code other than ERR_OK, user cancel included, is posted as the failure code
            // 6001.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBus.getDefault().post(EventBusModel(6000, "支付成功"))
            } else {
                EventBus.getDefault().post(EventBusModel(6001, "支付失败"))
            }
        }
        finish()
    }
}
