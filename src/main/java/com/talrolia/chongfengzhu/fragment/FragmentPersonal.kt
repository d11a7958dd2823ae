/*
 * Shows the signed-in member's profile header and routes its menu taps to other screens. Loading,
 * refreshing, or an event bus message with action 2000 all post the stored token to the
 * member-info endpoint, and a reply with status "ok" is bound into the views. Every tap first
 * passes through isLogin(), so a signed-out user is sent to the login screen instead of the chosen
 * screen. The event handler only fires after initWidgets has registered the fragment on the bus.
 */
package com.talrolia.chongfengzhu.fragment

import android.content.Intent
import android.net.Uri
import android.view.View
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.BalanceActivity
import com.talrolia.chongfengzhu.activity.FeedbackActivity
import com.talrolia.chongfengzhu.activity.MessageActivity
import com.talrolia.chongfengzhu.activity.OrderActivity
import com.talrolia.chongfengzhu.activity.PersonalInfoActivity
import com.talrolia.chongfengzhu.activity.SettingActivity
import com.talrolia.chongfengzhu.http.ServiceUrl
import com.talrolia.chongfengzhu.http.account.MemberInfo
import com.talrolia.chongfengzhu.http.account.ObtainMemberInfoRequest
import com.talrolia.chongfengzhu.http.account.ObtainMemberInfoResult
import com.talrolia.common.base.EventBusModel
import com.talrolia.common.http.HttpType
import com.talrolia.common.http.http
import com.talrolia.common.utils.token
import com.talrolia.common.view.CommonDialog
import kotlinx.android.synthetic.main.fragment_personal.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pers.victor.ext.toast

/**
 * Relies on SrtBaseFragment.onAttach having set app and mContext before any click or load runs.
 */
class FragmentPersonal : SrtBaseFragment(){

    override fun initWidgets() {
        super.initWidgets()
        registerEventBus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun studentEventBus(msg:EventBusModel){
        when(msg.action){
            2000->{
                loadingData()
            }
        }
    }

    override fun setListener() {
        super.setListener()
        click(llUserInfo)
        click(flRed)
        click(civImage)
        click(llOrder)
        click(llRed)
        click(llService)
        click(llFeedback)
        click(llSetting)
    }

    /**
     * Each branch checks isLogin() separately, so the login redirect happens per tap rather than
     * once.
     */
    override fun onWidgetsClick(v: View) {
        super.onWidgetsClick(v)
        when(v.id){
            R.id.llUserInfo,R.id.civImage->{
                if (isLogin()){
                    // The avatar and the user-info row open the same screen; every launch here
                    // uses request code 1000.
                    startActivityForResult(Intent(activity,PersonalInfoActivity::class.java),1000)
                }
            }
            R.id.flRed->{
                if (isLogin()){
                    startActivityForResult(Intent(activity,MessageActivity::class.java),1000)
                }
            }
            R.id.llOrder->{
                if (isLogin()){
                    startActivityForResult(Intent(activity,OrderActivity::class.java),1000)
                }
            }
            R.id.llRed->{
                if (isLogin()){
                    startActivityForResult(Intent(activity,BalanceActivity::class.java),1000)
                }
            }
            R.id.llService->{
                if (isLogin()){
                    val dialog = CommonDialog("温馨提示","您确定要联系客服吗？",mContext){
                        // Only a callback value of 1 leads to dialling; any other value just
                        // dismisses the dialog.
                        if (it == 1){
                            // The number comes from app.member, set by a successful
                            // bindingDataToView call; until then nothing is dialled.
                            val member = app!!.member ?: return@CommonDialog
                            // ACTION_VIEW with a tel: URI opens the dialer with the number filled
                            // in rather than placing the call.
                            val uri = Uri.parse("tel:"+member.servicePhone)
                            val intent = Intent(Intent.ACTION_VIEW,uri)
                            startActivity(intent)
                        }
                    }
                    dialog.setFuntTitle("取消","联系客服")
                    dialog.show()
                }
            }
            R.id.llFeedback->{
                if (isLogin()){
                    startActivityForResult(Intent(activity,FeedbackActivity::class.java),1000)
                }
            }
            R.id.llSetting->{
                if (isLogin()){
                    startActivityForResult(Intent(activity,SettingActivity::class.java),1000)
                }
            }
        }
    }

    override fun loadData() {
        super.loadData()
        loadingData()
    }
    override fun refreshData() {
        super.refreshData()
        loadingData()
    }

    /**
     * The token is read at call time, so a token obtained after login is used on the next refresh.
     */
    private fun loadingData(){
        val request = ObtainMemberInfoRequest()
        request.token = token
        http {
            url = ServiceUrl.obtainMemberInfoUrl
            httpType = HttpType.POST
            body = request.parameters
            success {
                val result = Gson().fromJson(it,ObtainMemberInfoResult::class.java)
                // A reply whose status is not "ok" leaves the views and app.member as they were,
                // with no message shown.
                if (result.status == "ok"){
                    bindingDataToView(result.data)
                }
            }
            fail {
                // Only transport failures reach here, and their message is shown as a toast.
                toast(it.msg)
            }
        }
    }

    /**
     * A null member switches the header to its signed-out texts and hides the avatar, but leaves
     * app.member unchanged.
     */
    private fun bindingDataToView(data:MemberInfo?){
        if (data != null){
            // Stored before the views are filled so the customer-service dialog can read
            // servicePhone later.
            app!!.member = data
            tvRename.text = data.nickname
            civImage.visibility = View.VISIBLE
            Glide.with(this).load(data.headimage)
                    .placeholder(R.mipmap.icon_50)
                    .into(civImage)
            tvCounp.text = "查看订单"
        }else{
            tvRename.text = "立即登录"
            civImage.visibility = View.INVISIBLE
            tvCounp.text = "登录后查看"
        }
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_personal
    }
}
