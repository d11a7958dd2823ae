/*
 * Collects written feedback and up to several photos, then posts them as one feedback request.
 * Tapping an "add" tile (imgFlag 1) checks five permissions, and either opens the Matisse picker
 * or asks for the permissions and opens the picker from onRequestPermissionsResult once they are
 * granted. Each picked file is uploaded on its own. Every successful upload becomes an ImageModel
 * with imgFlag 2, added to the adapter. The adapter's items are the only state shared between
 * picking and submitting: save() joins the URLs of the flag-2 items and finishes the screen when
 * the server answers "ok".
 */
package com.talrolia.chongfengzhu.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.AdapterView
import com.google.gson.Gson
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.base.HeadBaseActivity
import com.talrolia.chongfengzhu.adapter.ImagesAdapter
import com.talrolia.chongfengzhu.http.ServiceUrl
import com.talrolia.chongfengzhu.http.common.UploadImageRequest
import com.talrolia.chongfengzhu.http.common.UploadImageResult
import com.talrolia.chongfengzhu.http.member.MemberFeedbackRequest
import com.talrolia.chongfengzhu.http.member.MemberFeedbackResult
import com.talrolia.chongfengzhu.model.ImageModel
import com.talrolia.common.base.EventBusModel
import com.talrolia.common.http.HttpType
import com.talrolia.common.http.http
import com.talrolia.common.utils.GlideEngine
import com.talrolia.common.utils.token
import com.talrolia.invoices.filter.GifSizeFilter
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy
import kotlinx.android.synthetic.main.activity_feedback.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pers.victor.ext.toast
import pub.devrel.easypermissions.EasyPermissions

class FeedbackActivity : HeadBaseActivity(), AdapterView.OnItemClickListener {
    override fun invasionStatusBar(): Boolean {
        return true
    }

    /**
     * Assigned in initWidgets; touching it before then throws
     * UninitializedPropertyAccessException, so item clicks and save() rely on initWidgets having
     * run.
     */
    lateinit var adapter: ImagesAdapter

    override fun bindLayout(): Int {
        return R.layout.activity_feedback
    }

    override fun initWidgets() {
        super.initWidgets()
        // EventBus needs a @Subscribe method in any class it registers, which studentEventBus
        // below supplies.
        registerEventBus()
        setTitle("意见反馈")
        setFunctionVisibility(true)
        setFunctionTitle("提交")
        gvImages.onItemClickListener = this
        adapter = ImagesAdapter(this)
        // The picker below also allows 6 per pick; what happens once the adapter holds 6 is
        // decided inside ImagesAdapter.
        adapter.imgMaxNum = 6
        gvImages.adapter = adapter
    }

    override fun setListener() {
        super.setListener()
    }

    override fun onWidgetsClick(v: View) {
        super.onWidgetsClick(v)
        // Only the header's function button ("提交") is handled; any other id falls through to the
        // base class alone.
        when (v.id) {
            R.id.vFunction -> {
                save()
            }
        }
    }

    fun save() {
        // Only an exactly empty string is rejected, so content made only of spaces is still sent.
        if (etContent.text.toString() == "") {
            toast("请输入评论内容")
            return
        }
        var images = ""
        // Builds a comma-separated list of uploaded URLs, skipping the add tile and other flags.
        // For example, items [flag 2 "a", flag 1, flag 2 "b"] give "a,b"; with no uploads the
        // string stays empty and is sent as is.
        for (data in adapter.items) {
            if (data.imgFlag == 2) {
                if (!images.isEmpty()) {
                    images += ","
                }
                images += data.imgUrl
            }
        }
        val request = MemberFeedbackRequest()
        request.setToken(token)
        request.content = etContent.text.toString()
        request.image = images
        // Feedback type is always sent as 1 from this screen.
        request.type = 1
        http {
            url = ServiceUrl.memberFeedbackUrl
            httpType = HttpType.POST
            body = request.parameters
            success {
                val result = Gson().fromJson(it, MemberFeedbackResult::class.java)
                toast(result.msg)
                // The server message is toasted in every case, but the screen closes only on
                // status "ok", so a failed submit keeps the text and images for a retry.
                if (result.status == "ok") {
                    finish()
                }
            }
            fail {
                toast(it.msg)
            }
        }
    }


    override fun initData() {
        super.initData()
    }


    /**
     * Only items with imgFlag 1 react; tapping an uploaded image (flag 2) or a null model does
     * nothing.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val data = adapter.getModel(position)
        if (data != null) {
            when (data.imgFlag) {
                1 -> {
                    //添加
                    val perms = arrayOf(
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.CALL_PHONE,
                        android.Manifest.permission.CHANGE_WIFI_STATE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    // All five permissions must be held together; if any one is missing, the whole
                    // set is requested again.
                    if (EasyPermissions.hasPermissions(this, *perms)) {
                        //拍照设置自己的地址
                        Matisse.from(this)
                            .choose(MimeType.ofImage(), false)//只显示图片
                            .countable(true)//有序选择图片
                            .capture(true)//是否可以拍照
                            .captureStrategy(
                                CaptureStrategy(
                                    true,
                                    "com.talrolia.chongfengzhu.fileprovider"
                                )
                            )
                            .maxSelectable(6)//最大选择数量
                            .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))//过滤规则
                            .gridExpectedSize(
                                resources
                                    .getDimensionPixelSize(R.dimen.grid_expected_size)
                            )//界面期望的尺寸
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//方向
                            .thumbnailScale(0.85f)//缩放
                            .imageEngine(GlideEngine())//加载方式
                            .originalEnable(true)
                            .maxOriginalSize(10)//原图最大尺寸
                            .forResult(1001)//请求码
                    } else {
                        // Request code 3000 is what onRequestPermissionsResult checks for before
                        // opening the picker.
                        EasyPermissions.requestPermissions(
                            this, "请授权相机、存储权限后使用。",
                            3000, *perms
                        )
                    }
                }
            }
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Opens the picker only for this screen's request code and only if every permission in the
        // result is now held. Its configuration repeats the one in onItemClick, so any change must
        // be made in both places.
        if (requestCode != 3000 || !EasyPermissions.hasPermissions(this, *permissions)) return
        //拍照设置自己的地址
        Matisse.from(this)
            .choose(MimeType.ofImage(), false)//只显示图片
            .countable(true)//有序选择图片
            .capture(true)//是否可以拍照
            .captureStrategy(CaptureStrategy(true, "com.talrolia.chongfengzhu.fileprovider"))
            .maxSelectable(6)//最大选择数量
            .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))//过滤规则
            .gridExpectedSize(
                resources
                    .getDimensionPixelSize(R.dimen.grid_expected_size)
            )//界面期望的尺寸
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//方向
            .thumbnailScale(0.85f)//缩放
            .imageEngine(GlideEngine())//加载方式
            .originalEnable(true)
            .maxOriginalSize(10)//原图最大尺寸
            .forResult(1001)//请求码
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 1000 with result code 2000 triggers loadingData.
        if (requestCode == 1000 && resultCode == 2000) {
            loadingData()
        }
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // Each selected path gets its own upload request. Images enter the adapter in the
            // order their success callbacks run, and a failed upload only shows a toast and adds
            // nothing.
            val list = Matisse.obtainPathResult(data)
            for (image in list) {
                val request = UploadImageRequest()
                request.token = token
                http {
                    url = ServiceUrl.uploadImageUrl
                    httpType = HttpType.POST
                    body = request.parameters
                    filePath = image
                    // Multipart field name under which the file is sent.
                    fileName = "file"
                    success {
                        val result = Gson().fromJson(it, UploadImageResult::class.java)
                        toast(result.msg)
                        if (result.status == "ok") {
                            // This local data shadows the Intent parameter of the same name inside
                            // the callback.
                            val data = ImageModel()
                            data.setImgFlag(2)
                            data.setImgPath(image)
                            // imgPath keeps the local file; imgUrl holds the server's returned
                            // value, which save() later joins into the feedback.
                            data.setImgUrl(result.data)
                            addImage(data)
                        }
                    }
                    fail {
                        toast(it.msg)
                    }
                }
            }
        }

    }

    fun addImage(data: ImageModel?) {
        // A null argument throws NullPointerException here; the only caller in this class always
        // passes a new model.
        adapter.addImage(data!!)
    }

    /**
     * Runs on the main thread for every posted EventBusModel and ignores it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun studentEventBus(msg: EventBusModel) {}
    private fun loadingData() {}

}
