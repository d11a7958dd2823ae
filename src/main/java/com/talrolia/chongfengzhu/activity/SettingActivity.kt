/*
 * Builds the settings screen out of three tappable rows. One opens the account-security screen for
 * a result, one empties the app cache folder, and one opens the web view on the user agreement
 * page. The HeadBaseActivity hooks supply the layout, title, listeners and click handling, and
 * onActivityResult reacts to a single request and result pair.
 */
package com.talrolia.chongfengzhu.activity

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import com.talrolia.chongfengzhu.R
import com.talrolia.chongfengzhu.activity.base.HeadBaseActivity
import com.talrolia.common.base.EventBusModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pers.victor.ext.toast

class SettingActivity : HeadBaseActivity() {

    override fun initWidgets() {
        super.initWidgets()

        // Registering with EventBus here is what makes studentEventBus a receiver of EventBusModel
        // posts for this screen.
        registerEventBus()

        setTitle("设置")

    }


    override fun setListener() {
        super.setListener()
        val  llAccountSecurity : LinearLayout = findViewById(R.id.llAccountSecurity)
        // click hooks the row up so its taps land in onWidgetsClick, which picks a branch by view
        // id. The other two rows follow the same pattern.
        click(llAccountSecurity)

        val  llqlhc : LinearLayout = findViewById(R.id.llqlhc)
        click(llqlhc)

        val  llXy : LinearLayout = findViewById(R.id.llXy)
        click(llXy)
    }

    override fun onWidgetsClick(v: View) {
        super.onWidgetsClick(v)
        when(v.id){
            R.id.llAccountSecurity->{
                // Request code 1000 is the value onActivityResult checks for when this screen
                // comes back.
                startActivityForResult(Intent(this, AccountSecurityActivity::class.java), 1000)
            }
            // Only the children of cacheDir are removed, not the folder itself. If listFiles
            // returns null, the loop is skipped and the toast still shows.
            R.id.llqlhc->{
                // Clears what the app keeps in its cache folder, images loaded by Glide included.
                cacheDir.listFiles()?.forEach { it.deleteRecursively() }
                toast("清除成功")
            }
            R.id.llXy->{
                // The page title and address travel to ActivityWebView as the title and url
                // extras.
                val mIntent = Intent(this, ActivityWebView::class.java)
                mIntent.putExtra("title", "用户使用协议及隐私政策")
                mIntent.putExtra("url", "https://api.sample-host.example/company/contentInfo.do?action=10001")
                startActivity(mIntent)
            }
        }
    }

    override fun initData() {
        super.initData()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the account-security request (1000) finishing with result 2000 triggers
        // loadingData. Any other pair, including a cancel with result 0, is ignored.
        if (requestCode == 1000 && resultCode == 2000) {
            loadingData()
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_setting
    }

    override fun invasionStatusBar(): Boolean {
        return true
    }

    private fun loadingData(){

    }


    /**
     * EventBus calls this on the main thread for each posted EventBusModel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun studentEventBus(msg: EventBusModel){
    }

}
