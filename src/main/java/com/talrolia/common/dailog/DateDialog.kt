package com.talrolia.common.dailog

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.talrolia.common.R
import pers.victor.ext.dp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 日期选择对话框，日期格式 yyyy-MM-dd。
 * 不继承 Dialog：调用处在 apply {} 里用 findViewById 找页面的控件，不能被对话框的同名成员遮住。
 */
class DateDialog(private val aty: Activity, private val callback: (String) -> Unit) {

    private val datePicker = DatePicker(aty)
    private val dateDialog: AlertDialog

    init {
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
            text = "选择日期"
            gravity = Gravity.CENTER
        }
        val tvOk = TextView(aty).apply {
            text = "确定"
            setPadding(8.dp, 8.dp, 8.dp, 8.dp)
        }
        bar.addView(tvCancel)
        bar.addView(tvTitle, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(tvOk)
        root.addView(bar)
        root.addView(datePicker)

        dateDialog = AlertDialog.Builder(aty, R.style.LoadingDialog).setView(root).create()
        dateDialog.ownerActivity = aty
        tvCancel.setOnClickListener { dismissDialog() }
        tvOk.setOnClickListener {
            callback.invoke(String.format(Locale.CHINA, "%04d-%02d-%02d",
                datePicker.year, datePicker.month + 1, datePicker.dayOfMonth))
            dismissDialog()
        }
    }

    /**
     * 预选日期 yyyy-MM-dd；空或无法解析时保持今天
     */
    fun setDate(date: String) {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).apply { isLenient = false }
        val parsed = try {
            format.parse(date)
        } catch (e: Exception) {
            null
        } ?: return
        val calendar = Calendar.getInstance().apply { time = parsed }
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
    }

    fun show() {
        dateDialog.show()
    }

    private fun dismissDialog() {
        if (!aty.isDestroyed) {
            dateDialog.dismiss()
        }
    }
}
