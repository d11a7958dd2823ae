// Stand-in for pers.victor.ext (VictorChow kotlin-android-lib): Int.dp and dp2px(dp).
package pers.victor.ext

import android.content.res.Resources
import android.util.TypedValue

val Int.dp: Int
    get() = dp2px(this)

fun dp2px(dp: Number): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), Resources.getSystem().displayMetrics).toInt()
