/*
 * Wraps a DatePicker in the shared picker frame and returns the chosen day to the callback as a
 * zero-padded string.
 */
package com.talrolia.common.dailog

import android.app.Activity
import android.widget.DatePicker
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 日期选择对话框，日期格式 yyyy-MM-dd。
 * 不继承 Dialog：调用处在 apply {} 里用 findViewById 找页面的控件，不能被对话框的同名成员遮住。
 */
class DateDialog(private val aty: Activity, private val callback: (String) -> Unit) {

    private val datePicker = DatePicker(aty)
    private val dateDialog = pickerDialog(aty, "选择日期", datePicker) {
        // DatePicker months start at 0 and the year is padded to four digits, so year 987, month
        // 2, day 5 gives 0987-03-05.
        callback.invoke(String.format(Locale.CHINA, "%04d-%02d-%02d",
            datePicker.year, datePicker.month + 1, datePicker.dayOfMonth))
    }

    /**
     * 预选日期 yyyy-MM-dd；空或无法解析时保持今天
     */
    fun setDate(date: String) {
        // Non-lenient parsing rejects a value such as day 30 of February instead of rolling it
        // into March.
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
}
