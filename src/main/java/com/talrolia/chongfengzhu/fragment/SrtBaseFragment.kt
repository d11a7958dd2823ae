/*
 * Base fragment for the app's screens: it caches the App instance and hosting BaseActivity on
 * attach, gates actions behind a token check, and gives empty defaults for lifecycle hooks
 * subclasses override.
 */
package com.talrolia.chongfengzhu.fragment

import android.content.Context
import android.content.Intent
import android.view.View
import com.talrolia.chongfengzhu.App
import com.talrolia.chongfengzhu.activity.LoginActivity
import com.talrolia.common.base.BaseActivity
import com.talrolia.common.base.BaseFragment
import com.talrolia.common.utils.token

open class SrtBaseFragment : BaseFragment(){
    var app:App?=null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        app = activity?.application as App
        mContext = context as BaseActivity
    }

    override fun loadData() {
        super.loadData()
    }
    /**
     * Empty by default; subclasses override it to reload their data.
     */
    open fun refreshData(){

    }

    override fun isLogin(): Boolean {
        // An empty token or the literal "login" counts as signed out; the login screen opens with
        // request code 1000 and callers get false so they skip their action.
        if (""==token || "login"== token){
            startActivityForResult(Intent(activity,LoginActivity::class.java),1000)
            return false
        }
        return true
    }

    override fun initWidgets() {
    }

    override fun onWidgetsClick(v: View) {
    }

    override fun setListener() {
    }

    override fun bindLayout(): Int {
        return 0
    }

}
