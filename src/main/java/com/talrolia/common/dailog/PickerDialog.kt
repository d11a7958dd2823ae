/*
 * Builds the frame shared by the date and region dialogs: a vertical white layout with a cancel,
 * title and confirm bar above the given content view. It is returned as an AlertDialog for the
 * caller to show.
 */
package com.talrolia.common.dailog

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.talrolia.common.R
import pers.victor.ext.dp

/**
 * 选择对话框的外框：取消 / 标题 / 确定 一栏，下面是 content。确定时先调用 onOk，再关闭。
 */
internal fun pickerDialog(aty: Activity, title: String, content: View, onOk: () -> Unit): AlertDialog {
    val root = LinearLayout(aty).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.WHITE)
        setPadding(16.dp, 8.dp, 16.dp, 8.dp)
    }
    val bar = LinearLayout(aty).apply { gravity = Gravity.CENTER_VERTICAL }
    val tvCancel = TextView(aty).apply {
        text = "取消"
        setPadding(8.dp, 8.dp, 8.dp, 8.dp)
    }
    val tvTitle = TextView(aty).apply {
        text = title
        gravity = Gravity.CENTER
    }
    val tvOk = TextView(aty).apply {
        text = "确定"
        setPadding(8.dp, 8.dp, 8.dp, 8.dp)
    }
    bar.addView(tvCancel)
    // Zero width with weight 1 lets the title fill the space left between the two buttons and
    // center its text there.
    bar.addView(tvTitle, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
    bar.addView(tvOk)
    root.addView(bar)
    root.addView(content)

    val dialog = AlertDialog.Builder(aty, R.style.LoadingDialog).setView(root).create()
    dialog.ownerActivity = aty
    // Dismissing after the activity is destroyed can throw, and onOk may finish the page, so both
    // buttons go through this check.
    val dismiss = {
        if (!aty.isDestroyed) {
            dialog.dismiss()
        }
    }
    tvCancel.setOnClickListener { dismiss() }
    tvOk.setOnClickListener {
        onOk()
        dismiss()
    }
    return dialog
}
