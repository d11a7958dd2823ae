/*
 * Shows a full-width bottom dialog with three selectable rows and keeps one integer flag for the
 * chosen row: 3, 1 or 2. Picking a row or calling setSelectedItem updates the flag and swaps the
 * icons so that only that row shows icon_57. Confirm passes the flag to the callback and closes
 * the dialog. Cancel closes it without calling the callback. Dismissing is skipped once the owner
 * activity is destroyed.
 */
package com.talrolia.chongfengzhu.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.talrolia.chongfengzhu.R
import kotlinx.android.synthetic.main.dialog_selected_order_pay.view.*
import pers.victor.ext.click
import pers.victor.ext.inflate

class SelectedOrderPayDialog(
    aty: Activity,
    callback: ((flag: Int) -> Unit)?
): AlertDialog(aty, R.style.MyDialog) {

    private val view: View by lazy { inflate(R.layout.dialog_selected_order_pay) }
    /**
     * Starts at 1, the code for the llWxPay row; 3 is llQb and 2 is llAlipay.
     */
    var viewFlag = 1

    init {
        setView(view)
        view.llQb.click {
            viewFlag = 3
            // The chosen row gets icon_57 and the other two get icon_56; each row handler and
            // setSelectedItem repeat this pattern.
            view.ivQb.setImageResource(R.mipmap.icon_57)
            view.ivWxPay.setImageResource(R.mipmap.icon_56)
            view.ivAlipay.setImageResource(R.mipmap.icon_56)
        }
        view.llWxPay.click {
            view.ivQb.setImageResource(R.mipmap.icon_56)
            view.ivWxPay.setImageResource(R.mipmap.icon_57)
            view.ivAlipay.setImageResource(R.mipmap.icon_56)
            viewFlag = 1
        }
        view.llAlipay.click {
            view.ivQb.setImageResource(R.mipmap.icon_56)
            view.ivWxPay.setImageResource(R.mipmap.icon_56)
            view.ivAlipay.setImageResource(R.mipmap.icon_57)
            viewFlag = 2
        }

        // Closes without calling the callback, so viewFlag is not reported.
        view.tvCale.click {
            dismiss()
        }

        view.tvOk.click {
            // Reports the flag of the row last clicked or set by setSelectedItem, or 1 if neither
            // happened.
            callback?.invoke(viewFlag)
            dismiss()
        }

        window!!.let {
            it.setGravity(Gravity.BOTTOM)
            it.decorView.setPadding(0, 0, 0, 0)
            it.attributes = it.attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        ownerActivity = aty
    }

    override fun dismiss() {
        // Dismissing does nothing once the owner activity is destroyed.
        if (ownerActivity != null && !ownerActivity!!.isDestroyed) {
            super.dismiss()
        }
    }

    fun showDialog(){
        // Unlike ProductSpecsDialog, this keeps the full-width bottom layout set in init.
        show()
    }

    /**
     * This sets the same icons and flag as the matching row click. Values other than 1, 2 and 3
     * leave them unchanged.
     */
    fun setSelectedItem(action: Int) {
        when(action){
            3 -> {
                viewFlag = 3
                view.ivQb.setImageResource(R.mipmap.icon_57)
                view.ivWxPay.setImageResource(R.mipmap.icon_56)
                view.ivAlipay.setImageResource(R.mipmap.icon_56)
            }
            2 -> {
                viewFlag = 2
                view.ivQb.setImageResource(R.mipmap.icon_56)
                view.ivWxPay.setImageResource(R.mipmap.icon_56)
                view.ivAlipay.setImageResource(R.mipmap.icon_57)
            }
            1 -> {
                viewFlag = 1
                view.ivQb.setImageResource(R.mipmap.icon_56)
                view.ivWxPay.setImageResource(R.mipmap.icon_57)
                view.ivAlipay.setImageResource(R.mipmap.icon_56)
            }
        }

    }
}
