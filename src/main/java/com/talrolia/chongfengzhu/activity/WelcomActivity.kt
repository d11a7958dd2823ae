/*
 * Shows a splash layout for one second, then opens MainActivity and finishes itself.
 */
package com.talrolia.chongfengzhu.activity

import android.content.Intent
import android.os.Handler
import android.view.View
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.base.SrtBaseActivity
import com.talrolia.common.base.EventBusModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WelcomActivity : SrtBaseActivity() {

    override fun initWidgets() {
        super.initWidgets()

        registerEventBus()



    }


    override fun setListener() {
        super.setListener()

    }

    override fun onWidgetsClick(v: View) {
        super.onWidgetsClick(v)
    }

    override fun initData() {
        super.initData()
        // Handler() uses the looper of the thread that calls initData. The launch therefore runs
        // on that thread 1000 ms later.
        Handler().postDelayed({
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            // Finishing after startActivity keeps the splash out of the back stack, so the back
            // button does not return to it.
            finish()
        }, 1000)

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 1000 with result 2000 reaches loadingData; other results are ignored.
        if (requestCode == 1000 && resultCode == 2000) {
            loadingData()
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_welcom
    }

    override fun invasionStatusBar(): Boolean {
        return true
    }

    private fun loadingData(){

    }


    /**
     * EventBus delivers each EventBusModel post here on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun studentEventBus(msg: EventBusModel){
    }

}
