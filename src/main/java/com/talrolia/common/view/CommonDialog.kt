/*
 * A two-button confirmation dialog built on AlertDialog with a custom layout. The constructor
 * fills in the title and message and wires the left button to report 0 and the right button to
 * report 1 to the optional callback. Either button then closes the dialog. Call showDialog rather
 * than show so the size and dim settings are applied.
 */
package com.talrolia.common.view

import android.app.Activity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.talrolia.common.R
import pers.victor.ext.click
import pers.victor.ext.dp
import pers.victor.ext.inflate

/**
 * 通用对话框
 *
 */
class CommonDialog(title: String, info: String, aty: Activity, callback: ((flag: Int) -> Unit)?) :
    AlertDialog(
        aty,
        R.style.LoadingDialog
    ) {

    /**
     * Inflated lazily. The first access is setView in init, so the layout exists before any text
     * is set.
     */
    private val view: View by lazy { inflate(R.layout.dialog_common) }

    init {
        setView(view)
        view.findViewById<TextView>(R.id.common_title).text = title
        view.findViewById<TextView>(R.id.common_info).text = info
        view.findViewById<TextView>(R.id.tv_common_left).click{
            callback?.invoke(0)
            this.dismiss()
        }
        view.findViewById<TextView>(R.id.tv_common_right).click {
            callback?.invoke(1)
            this.dismiss()
        }
        // Recorded so that dismiss can check whether this activity has been destroyed.
        ownerActivity = aty
    }

    fun setFuntTitle(cancle: String, ok: String) {
        view.findViewById<TextView>(R.id.tv_common_left).text = cancle
        view.findViewById<TextView>(R.id.tv_common_right).text = ok
    }

    override fun dismiss() {
        // A dismiss request after the activity is destroyed, or when no owner is set, does
        // nothing.
        if (ownerActivity != null && !ownerActivity.isDestroyed) {
            super.dismiss()
        }
    }

    fun showDialog() {
        super.show()
        // Attributes are changed after show, giving a 0.6 dim, wrap-content height and a width of
        // 290 dp.
        val lp = window.attributes
        lp.dimAmount = 0.6f
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.width = 290.dp
        onWindowAttributesChanged(lp)
        // Clearing this flag lets the dialog window interact with the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    }
}
