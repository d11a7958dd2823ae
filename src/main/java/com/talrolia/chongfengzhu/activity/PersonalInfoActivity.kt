/*
 * Shows and edits the signed-in member's profile: on start it posts the stored token to fetch the
 * profile, fills the views, and lets the user change gender, birthday and region through dialogs
 * and replace the avatar by picking or shooting a photo and uploading it. Saving rebuilds the
 * request mostly from the on-screen text, but the avatar URL and email come from the `data` field,
 * so the profile load or an avatar upload must fill it first. A successful save posts an EventBus
 * message with code 2000 and closes the screen. Logging out clears the stored session values and
 * restarts at the login screen.
 */
package com.talrolia.chongfengzhu.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.base.HeadBaseActivity
import com.talrolia.chongfengzhu.http.ServiceUrl
import com.talrolia.chongfengzhu.http.account.MemberInfo
import com.talrolia.chongfengzhu.http.account.ModifyMemberInfoRequest
import com.talrolia.chongfengzhu.http.account.ModifyMemberInfoResult
import com.talrolia.chongfengzhu.http.account.ObtainMemberInfoRequest
import com.talrolia.chongfengzhu.http.account.ObtainMemberInfoResult
import com.talrolia.chongfengzhu.http.common.UploadImageRequest
import com.talrolia.chongfengzhu.http.common.UploadImageResult
import com.talrolia.common.base.EventBusModel
import com.talrolia.common.dailog.AddressDialog
import com.talrolia.common.dailog.DateDialog
import com.talrolia.common.dailog.ItemDialog
import com.talrolia.common.dailog.model.ItemData
import com.talrolia.common.http.HttpType
import com.talrolia.common.http.http
import com.talrolia.common.utils.GlideEngine
import com.talrolia.common.utils.mid
import com.talrolia.common.utils.petId
import com.talrolia.common.utils.token
import com.talrolia.common.view.CommonDialog
import com.talrolia.invoices.filter.GifSizeFilter
import com.google.gson.Gson
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import de.hdodenhof.circleimageview.CircleImageView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pers.victor.ext.ActivityMgr
import pers.victor.ext.toast

import pub.devrel.easypermissions.EasyPermissions

class PersonalInfoActivity : HeadBaseActivity() {

    /**
     * Last loaded profile plus local edits; save reads headimage and email from it, so until a
     * load succeeds it holds whatever a fresh MemberInfo holds.
     */
    var data = MemberInfo()

    override fun initWidgets() {
        super.initWidgets()

        registerEventBus()

        setTitle("")

        setFunctionTitle("保存")

        setFunctionVisibility(true)
    }

    override fun setListener() {
        super.setListener()

        click(findViewById<CircleImageView>(R.id.civHeadImage))

        click(findViewById<LinearLayout>(R.id.llGrade))

        click(findViewById<LinearLayout>(R.id.llBirthday))

        click(findViewById<LinearLayout>(R.id.llAddress))

        click(findViewById<Button>(R.id.btnExit))
    }

    override fun onWidgetsClick(v: View) {
        super.onWidgetsClick(v)

        when (v.id) {
            // The title-bar function view made visible in initWidgets; it is not registered in
            // setListener here, yet its click is handled here and triggers save.
            R.id.vFunction -> {
                save()
            }

            R.id.btnExit -> {

                // The dialog callback passes 1 on confirmation; any other value leaves the user
                // logged in.
                CommonDialog("", "您确定要退出吗？", this) {
                    if (it == 1) {
                        skinActivity()
                    }
                }.show()
            }

            R.id.civHeadImage -> {
                val permissions = arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.CHANGE_WIFI_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )

                // With every listed permission granted the picker opens at once; otherwise they
                // are requested under code 3000 and onRequestPermissionsResult opens the same
                // picker after a grant.
                if (EasyPermissions.hasPermissions(this, *permissions)) {
                    // Opens a single-image picker that can also take a photo through the app's
                    // file provider; the chosen path comes back in onActivityResult under request
                    // code 1001.
                    Matisse.from(this)
                        .choose(MimeType.ofImage(), false)
                        .countable(true)
                        .capture(true)
                        .captureStrategy(
                            CaptureStrategy(
                                true,
                                "com.talrolia.chongfengzhu.fileprovider"
                            )
                        )
                        .maxSelectable(1)
                        .addFilter(GifSizeFilter(320, 320, 5 * 1024 * 1024))
                        .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.85f)
                        .imageEngine(GlideEngine())
                        .originalEnable(true)
                        .maxOriginalSize(10)
                        .forResult(1001)
                } else {
                    EasyPermissions.requestPermissions(this, "授权能后方可使用，谢谢。", 3000, *permissions)
                }
            }

            R.id.llAddress -> {
                // The chosen region is written back as "province city area" joined by single
                // spaces, the same format save and the preselection below split on.
                AddressDialog(this) { province, city, area ->
                    findViewById<TextView>(R.id.tvAddress).text =
                        String.format("%s %s %s", province.name, city.name, area.name)
                }.apply {

                    val addressArray: List<String> = findViewById<TextView>(
                        R.id.tvAddress
                    ).text.split(" ")

                    // Preselects the current region only when the label splits into exactly three
                    // parts, e.g. "A B C"; an empty label splits into one part and the dialog
                    // opens without a preset.
                    if (addressArray.size == 3) {
                        setRegion(
                            addressArray[0],
                            addressArray[1],
                            addressArray[2]
                        )
                    }

                }.show()
            }

            R.id.llBirthday -> {
                DateDialog(this) {
                    findViewById<TextView>(R.id.tvBirthday).text = it
                }.apply {
                    // Seeds the picker with the currently shown birthday text, which is empty
                    // after a failed load.
                    setDate(findViewById<TextView>(R.id.tvBirthday).text.toString())
                }.show()
            }

            R.id.llGrade -> {
                ItemDialog(this) {
                    findViewById<TextView>(R.id.tvGradeName).text = it.name

                    // Updates data.sex from the item id ("1" or "2"), but save derives sex from
                    // the label text instead, so this value is not what gets sent.
                    data.sex = it.id.toInt()
                }.apply {

                    val dataList = arrayListOf(
                        ItemData("1", "男"),
                        ItemData("2", "女")
                    )

                    // This dialog is opened by showDialog with the item list rather than by
                    // show().
                    showDialog(dataList)

                }

            }
        }

    }

    /**
     *  1. 保存
     */
    private fun save() {

        val addressArray: List<String> = findViewById<TextView>(
            R.id.tvAddress
        ).text.split(" ")

        // Blocks saving unless the address label splits on spaces into exactly three parts; an
        // empty label gives one part, and a name containing a space gives more than three, so both
        // are refused.
        if (addressArray.size != 3) {
            toast("地址不能为空")
            return
        }

        val request = ModifyMemberInfoRequest()

        request.token = token

        request.nickname = findViewById<EditText>(R.id.etNickname).text.toString()

        // Holds the URL set by the last avatar upload, or the loaded one if none was uploaded.
        request.headimg = data.headimage
        // Only the label "女" maps to 2; "男", an empty label or anything else is sent as 1.
        request.sex = if (findViewById<TextView>(R.id.tvGradeName).text.toString() == "女") 2 else 1
        // Email has no editor on this screen, so the loaded value is passed back unchanged.
        request.email = data.email
        request.birthday = findViewById<TextView>(R.id.tvBirthday).text.toString()
        request.area = addressArray[2]
        request.province = addressArray[0]
        request.city = addressArray[1]
        // Street address is always sent empty, whatever the server held before.
        request.address = ""

        http {

            url = ServiceUrl.modifyMemberInfoUrl

            httpType = HttpType.POST

            body = request.parameters

            success {

                val result = Gson().fromJson(it, ModifyMemberInfoResult::class.java)

                toast(result.msg)

                // The server message is shown whatever the status; only status "ok" notifies
                // listeners and closes the screen, otherwise the user stays to retry.
                if (result.status == "ok") {

                    // 3. 执行返回消息
                    EventBus.getDefault().post(EventBusModel(2000, "更新个人信息"))

                    finish()
                }

            }

            fail {
                toast(it.msg)
            }

        }

    }

    /**
     * 2. 绑定数据到视图
     */
    fun bindingDateToView(data: MemberInfo?) {
        // A null profile clears every text view, which in turn makes save refuse until an address
        // is picked again.
        data?.let {
            // Replaces the whole field, so sex chosen or avatar uploaded before this load finishes
            // is overwritten.
            this.data = it

            Glide.with(this)
                .load(it.headimage)
                .placeholder(R.mipmap.icon_50)
                .into(findViewById<CircleImageView>(R.id.civHeadImage))

            // Shows only the last eight characters of the member id, e.g. "1234567890" becomes
            // "34567890"; assumes the id has at least eight characters.
            findViewById<TextView>(R.id.tvRealName).text =
                it.id.subSequence(it.id.length - 8, it.id.length)

            findViewById<EditText>(R.id.etNickname).setText(it.nickname)

            findViewById<TextView>(R.id.tvAddress).text =
                String.format("%s %s %s", it.province, it.city, it.area)

            findViewById<TextView>(R.id.tvBirthday).text = it.birthday

            // Sex 2 shows "女"; every other value, including 0, shows "男".
            findViewById<TextView>(R.id.tvGradeName).text = if (it.sex == 2) "女" else "男"

            findViewById<TextView>(R.id.tvPhone).text = it.phone

        } ?: run {
            findViewById<TextView>(R.id.tvRealName).text = ""

            findViewById<EditText>(R.id.etNickname).setText("")

            findViewById<TextView>(R.id.tvAddress).text = ""

            findViewById<TextView>(R.id.tvBirthday).text = ""

            findViewById<TextView>(R.id.tvGradeName).text = ""

            findViewById<TextView>(R.id.tvPhone).text = ""
        }
    }

    /**
     *  3. 注销
     */
    fun skinActivity() {
        // Session values are cleared before the activity stack is finished, so the login screen
        // starts without them.
        token = ""
        mid = ""
        petId = ""

        ActivityMgr.finishAll()

        // Started after finishAll, so the login screen ends up as the only activity.
        startActivity(Intent(this, LoginActivity::class.java))
    }

    override fun initData() {
        super.initData()

        loadingData()
    }

    private fun loadingData() {

        // The profile is requested with just the stored token.
        val request = ObtainMemberInfoRequest()
        request.token = token

        http {

            url = ServiceUrl.obtainMemberInfoUrl

            httpType = HttpType.POST

            body = request.parameters

            success {

                val result = Gson().fromJson(it, ObtainMemberInfoResult::class.java)

                // A status other than "ok" is ignored without a message, leaving the views as they
                // were; only transport failures reach the toast below.
                if (result.status == "ok") {

                    // 2. 绑定数据到视图
                    bindingDateToView(result.data)

                }

            }

            fail {
                toast(it.msg)
            }

        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 刷新
        if (requestCode == 1000 && resultCode == 2000) {
            // Any activity launched from here with request code 1000 that returns result 2000
            // makes the whole profile reload.
            loadingData()
        }

        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // The picker allows one selection, so the first path is the only one.
            val path = Matisse.obtainPathResult(data)[0]

            val request = UploadImageRequest()

            request.token = token
            request.flag = 1

            // 4. 上传图片
            http {

                url = ServiceUrl.uploadImageUrl

                httpType = HttpType.POST

                body = request.parameters

                filePath = path

                fileName = "file"

                success {

                    val result = Gson().fromJson(it, UploadImageResult::class.java)

                    // 5. 设置新的头像
                    if (result.status == "ok") {
                        toast(result.msg)

                        // The returned URL is only stored locally and displayed; it is sent as
                        // headimg when the user next saves.
                        setHeadImage(result.data)

                    } else {
                        toast(result.msg)
                    }

                }

                fail {
                    toast(it.msg)
                }

            }
        }
    }

    /**
     * Records the new avatar URL in data so save sends it, then shows it without a placeholder.
     */
    fun setHeadImage(headUrl: String) {

        data.headimage = headUrl

        Glide.with(this)
            .load(headUrl)
            .into(findViewById<CircleImageView>(R.id.civHeadImage))

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Reopens the same picker as the avatar click only for request 3000 and only when all
        // requested permissions are now held; a denial does nothing.
        if (requestCode == 3000 && EasyPermissions.hasPermissions(this, *permissions)) {
            Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .capture(true)
                .captureStrategy(
                    CaptureStrategy(
                        true,
                        "com.talrolia.chongfengzhu.fileprovider"
                    )
                )
                .maxSelectable(1)
                .addFilter(GifSizeFilter(320, 320, 5 * 1024 * 1024))
                .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(GlideEngine())
                .originalEnable(true)
                .maxOriginalSize(10)
                .forResult(1001)
        }
    }

    override fun bindLayout(): Int = R.layout.activity_personal_info


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun studentEventBus(msg: EventBusModel) {
    }

    override fun invasionStatusBar(): Boolean {
        return true
    }

}
