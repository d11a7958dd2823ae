/*
 * Shows a form for editing one shipping address and posts the edited fields to the member address
 * modify endpoint. loadingData fills the form from an AddressInfo passed in the "data" intent
 * extra, and the AddressDialog callback writes the chosen province, city and area into tvAddress
 * as three space-separated names. save() checks each field in order, stops with a toast at the
 * first empty one, then builds a MemberAddressModifyRequest that reuses the loaded address id.
 * When the server replies with status "ok", the activity sets result 2000 and finishes.
 */
package com.talrolia.chongfengzhu.activity

import android.content.Intent
import android.view.View
import com.google.gson.Gson
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.base.HeadBaseActivity
import com.talrolia.chongfengzhu.http.ServiceUrl
import com.talrolia.chongfengzhu.http.member.AddressInfo
import com.talrolia.chongfengzhu.http.member.MemberAddressModifyRequest
import com.talrolia.chongfengzhu.http.member.MemberAddressModifyResult
import com.talrolia.common.base.EventBusModel
import com.talrolia.common.dailog.AddressDialog
import com.talrolia.common.http.HttpType
import com.talrolia.common.http.http
import kotlinx.android.synthetic.main.activity_edit_address.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pers.victor.ext.toast

class EditAddressActivity : HeadBaseActivity() {

    /**
     * Holds the address being edited; it stays a blank AddressInfo when no "data" extra arrives,
     * and save() sends its id as addressid.
     */
    var data = AddressInfo()

    override fun bindLayout(): Int {
        return R.layout.activity_edit_address
    }

    override fun initWidgets() {
        super.initWidgets()

        registerEventBus()
    }

    override fun setListener() {
        super.setListener()
        click(tvMan)
        click(tvWoMan)
        click(llAddress)
        click(btnOk)

        // Default selection; loadingData sets both views again from data.sex.
        tvMan.isSelected = true
        tvWoMan.isSelected = false
    }

    override fun onWidgetsClick(v: View) {
        super.onWidgetsClick(v)
        when(v.id){
            R.id.llAddress -> {//地址
                AddressDialog(this){
                    province, city, area ->

                    tvAddress.text = "%s %s %s".format(
                        province.name, city.name,  area.name)
                }.apply {
                    // Reads the current region back out of tvAddress so the dialog opens on it;
                    // "Guangdong Shenzhen Nanshan" splits into 3 parts and is passed on, while any
                    // other count leaves the dialog unset.
                    val region = tvAddress.text.split(' ')
                    if(region.size == 3){
                        setRegion(region[0], region[1], region[2])
                    }
                }.show()
            }
            R.id.btnOk -> save()
            R.id.tvMan -> {
                tvMan.isSelected = true
                tvWoMan.isSelected = false
            }
            R.id.tvWoMan -> {
                tvMan.isSelected = false
                tvWoMan.isSelected = true
            }
        }
    }

    /**
     * 保存
     */
    private fun save() {
        if("" == etRealname.text.toString()) {
            "真实姓名不能为空".toast()
            return
        }

        if("" == etPhone.text.toString()) {
            "联系电话不能为空".toast()
            return
        }

        // The region exists only as tvAddress text, so it is split on single spaces; a name that
        // itself contains a space gives more than 3 parts and fails this check.
        val region = tvAddress.text.split(' ')
        if(region.size != 3) {
            "地址不能为空".toast()
            return
        }

        if("" == etAddress.text.toString()) {
            "详细地址不能为空".toast()
            return
        }

        val request = MemberAddressModifyRequest().apply {
            token = com.talrolia.common.utils.token
            addressid = data.id
            name = etRealname.text.toString()
            phone = etPhone.text.toString()
            // Only these two values are sent: 1 when tvMan is selected, otherwise 2.
            sex = if(tvMan.isSelected) 1 else 2
            provice = region[0]
            city = region[1]
            area = region[2]
            flag = 0
            address = etAddress.text.toString()
        }

        http {
            url = ServiceUrl.memberAddressModifyUrl
            httpType = HttpType.POST
            body = request.parameters
            success {
                // The message is shown for every reply, but the screen closes only when status
                // equals "ok".
                Gson().fromJson(it, MemberAddressModifyResult::class.java).apply {
                    msg.toast()
                    if(status == "ok"){
                        // A caller can use result 2000 to tell that the address was saved.
                        setResult(2000)
                        finish()
                    }
                }
            }
            fail {
                it.msg.toast()
            }
        }
    }

    override fun initData() {
        super.initData()
        loadingData()
    }

    private fun loadingData() {
        // The extra is read twice: once for the null check and once for the cast.
        if(intent.getSerializableExtra("data") != null)
            data = intent.getSerializableExtra("data") as AddressInfo

        data.let { data ->
            setFunctionVisibility(true)
            setFunctionTitle("")

            etRealname.setText(data.name)
            etPhone.setText(data.phone)
            tvAddress.text = "%s %s %s".format(data.provice, data.city, data.area)
            etAddress.setText(data.address)

            // Any sex value other than 1 selects tvWoMan.
            if(data.sex == 1){
                tvMan.isSelected = true
                tvWoMan.isSelected = false
            } else {
                tvMan.isSelected = false
                tvWoMan.isSelected = true
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads the form from the intent only when request 1000 comes back with result 2000, the
        // same result code save() sets.
        if(requestCode == 1000 && resultCode == 2000){
            loadingData()
        }
    }

    /**
     * EventBus事件的监听方法
     * @param msg 事件模型
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun studentEventBus(msg: EventBusModel) {}

    override fun invasionStatusBar(): Boolean {
        return true
    }
}
