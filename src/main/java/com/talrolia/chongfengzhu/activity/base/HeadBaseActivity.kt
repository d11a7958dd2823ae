/*
 * Adds a shared header to screens: a back arrow, a title and an optional function button, each
 * looked up by id in the subclass's layout. initWidgets hides the function button, and setListener
 * sends clicks on both header views to the click hook. The back arrow closes the screen with
 * result 2000, which a screen that started this one for result can check.
 */
package com.talrolia.chongfengzhu.activity.base

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talrolia.chongfengzhu.R

abstract class HeadBaseActivity : SrtBaseActivity() {
    override fun bindLayout(): Int {
        return 0
    }

    override fun initWidgets() {
        // INVISIBLE rather than GONE keeps the header's space reserved; setFunctionVisibility can
        // show the button again.
        val vFunction = findViewById<TextView>(R.id.vFunction)
        vFunction.visibility = View.INVISIBLE
    }

    override fun setListener() {
        val ivBack = findViewById<ImageView>(R.id.ivBack)
        click(ivBack)

        // vFunction gets a listener even while hidden, but onWidgetsClick here handles only
        // ivBack, so a subclass override must handle its click.
        val vFunction = findViewById<TextView>(R.id.vFunction)
        click(vFunction)
    }

    fun setTitle(title: String) {
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = title
    }

    fun setFunctionTitle(name: String) {
        val vFunction = findViewById<TextView>(R.id.vFunction)
        vFunction.text = name
    }

    fun setFunctionVisibility(visibility: Boolean) {
        if (visibility) {
            val vFunction = findViewById<TextView>(R.id.vFunction)
            vFunction.visibility = View.VISIBLE
        } else {
            val vFunction = findViewById<TextView>(R.id.vFunction)
            vFunction.visibility = View.INVISIBLE
        }
    }

    override fun onWidgetsClick(v: View) {
        when (v.id) {
            R.id.ivBack -> {
                // WithdrawalResultActivity checks for result 2000 under request 1000 to reload its
                // data.
                setResult(2000)
                finish()
            }
        }
    }
}
