/*
 * Hosts the app's four main pages in a swipeable pager switched by a bottom navigation bar. It
 * shows an agreement dialog on first launch, resumes push delivery, and exits only on a second
 * back press within two seconds. Location runs as a chain: checkLocation checks permissions or
 * requests them with code 3000, and that code's result also leads to loadingLocation.
 * loadingLocation starts a one-shot high-accuracy AMap fix, and onLocationChanged stores the
 * result in shared location fields and posts an EventBus event with code 7000. deactivate destroys
 * the location client and clears the reference, so the next loadingLocation builds a new one.
 */
package com.talrolia.chongfengzhu.activity

import android.Manifest
import android.content.Intent
import android.graphics.PixelFormat
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import cn.jpush.android.api.JPushInterface
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.LocationSource
import com.chaychan.library.BottomBarItem
import com.chaychan.library.BottomBarLayout
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.base.SrtBaseActivity
import com.talrolia.chongfengzhu.dialog.MemberXieyiDialog
import com.talrolia.chongfengzhu.fragment.FragmentAboutUs
import com.talrolia.chongfengzhu.fragment.FragmentAppointment
import com.talrolia.chongfengzhu.fragment.FragmentHome
import com.talrolia.chongfengzhu.fragment.FragmentPersonal
import com.talrolia.chongfengzhu.fragment.SrtBaseFragment
import com.talrolia.common.base.EventBusModel
import com.talrolia.common.utils.*
import com.talrolia.common.widget.ViewPagerAdapter
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pub.devrel.easypermissions.EasyPermissions

class MainActivity : SrtBaseActivity(), LocationSource, AMapLocationListener {
    lateinit var amap: AMap
    var mListener: LocationSource.OnLocationChangedListener? = null
    var mlocationClient: AMapLocationClient? = null
    var mLocationOption: AMapLocationClientOption? = null
    /**
     * Starting at 0 means the first back press is always more than 2000 ms after it, so that press
     * shows the toast instead of exiting.
     */
    var exitTime: Long = 0
    override fun onDestroy() {
        super.onDestroy()
        mlocationClient?.onDestroy()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_main
    }

    override fun initWidgets() {
        super.initWidgets()
        registerEventBus()
        window.setFormat(PixelFormat.TRANSLUCENT)
        // With four pages, a limit of 3 keeps every fragment alive on either side of the current
        // one, so switching tabs never recreates a page.
        vpMain.offscreenPageLimit = 3
        ViewPagerAdapter(fragments, supportFragmentManager).apply {
            vpMain.adapter = this
        }

        // Only a result of 1 from the dialog clears isFirst, so any other result leaves it set and
        // the dialog appears again the next time initWidgets runs.
        if (isFirst) {
            MemberXieyiDialog(this) { result ->
                when (result) {
                    1 -> {
                        isFirst = false
                    }
                }
            }.show()
        }

    }

    /**
     * Created on first access from initWidgets, and the list order is the page index, so it must
     * match the item order of bar_nav, whose selected position is used directly as the pager
     * index.
     */
    private val fragments: ArrayList<SrtBaseFragment> by lazy {
        arrayListOf(
            FragmentHome(),
            FragmentAppointment(),
            FragmentAboutUs(),
            FragmentPersonal()
        )
    }

    override fun invasionStatusBar(): Boolean = true

    override fun setListener() {
        super.setListener()
        bar_nav.setOnItemSelectedListener(object :
            BottomBarLayout.OnItemSelectedListener {
            override fun onItemSelected(bottomBarItem: BottomBarItem?, previousPosition: Int, currentPosition: Int) {
                vpMain.currentItem = currentPosition
            }

        })
    }

    override fun onWidgetsClick(v: View) {
        super.onWidgetsClick(v)

    }

    override fun initData() {
        super.initData()
        JPushInterface.resumePush(applicationContext)
        // The alias is registered with sequence number 1 only when mid is non-empty.
        if(mid!=""){
            JPushInterface.setAlias(this@MainActivity, 1, mid)
        }
    }

    fun checkLocation() {
        val permissions = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.LOCATION_HARDWARE
        )

        if (EasyPermissions.hasPermissions(this@MainActivity, *(permissions))) {
            loadingLocation()
        } else {
            // The request code 100 * 30 (3000) must equal the one checked in
            // onRequestPermissionsResult for location to start after the prompt.
            EasyPermissions.requestPermissions(
                this@MainActivity,
                "授权能后方可使用，谢谢。",
                100 * 30, *(permissions)
            )
        }
    }

    private fun loadingLocation() {

        // The client and its options are built once and then reused, and deactivate sets the
        // client back to null so this branch runs again.
        if (null == mlocationClient) {
            mlocationClient = AMapLocationClient(this@MainActivity)
            mLocationOption = AMapLocationClientOption()
            //设置定位监听
            mlocationClient!!.setLocationListener(this@MainActivity)
            // A once-location client stops after delivering one fix, so each startLocation call
            // yields a single onLocationChanged result.
            mLocationOption!!.isOnceLocation = true
            mLocationOption!!.isOnceLocationLatest = true
            //设置为高精度定位模式
            mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            mlocationClient!!.setLocationOption(mLocationOption)
            mlocationClient!!.startLocation()

        } else {
            // Reusing the existing client just requests another single fix with the options
            // already set.
            mlocationClient!!.startLocation()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1000 returning result code 2000 calls loadingData, and every other
        // combination is ignored.
        if (requestCode == 1000) {
            if (resultCode == 2000) {
                loadingData()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 100 * 30) {
            loadingLocation()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // event!! throws if the system passes a null event. For example, with exitTime at 0, a
            // press at t=10000 shows the toast and sets exitTime to 10000. A press at 11500 (1500
            // ms later) finishes the activity, and one at 12500 would show the toast again.
            if (event!!.action == KeyEvent.ACTION_DOWN) {
                if (System.currentTimeMillis() - exitTime > 2000) {
                    Toast.makeText(applicationContext, "再按一次退出程序", Toast.LENGTH_SHORT).show()
                    exitTime = System.currentTimeMillis()
                } else {
                    finish()
                }
            }
            // Returning true consumes both the down and up back events, so the default back
            // handling never closes the activity.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Stops and destroys the client before dropping it. Because the reference becomes null, the
     * later onDestroy call does nothing.
     */
    override fun deactivate() {
        mListener = null
        if (mlocationClient != null) {
            mlocationClient!!.stopLocation()
            mlocationClient!!.onDestroy()
        }
        mlocationClient = null
    }

    override fun activate(listener: LocationSource.OnLocationChangedListener?) {
        mListener = listener
    }

    override fun onLocationChanged(amapLocation: AMapLocation?) {
        // A fix with an error code carries no position, so it is not stored.
        if (amapLocation != null && amapLocation.errorCode == AMapLocation.LOCATION_SUCCESS) {
            locationProvince = amapLocation.province
            locationCity = amapLocation.city
            // Coordinates are stored as strings via toString, for example 116.397 becomes
            // "116.397".
            locationLongitude = amapLocation.longitude.toString()
            locationLatitude = amapLocation.latitude.toString()
            // Posted after all four fields are assigned, so subscribers handling code 7000 read
            // the new values. The payload is empty.
            EventBus.getDefault().post(
                EventBusModel(
                    7000,
                    ""
                )
            )
        }
    }

    private fun loadingData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun studentEventBus(msg: EventBusModel) {
    }
}
