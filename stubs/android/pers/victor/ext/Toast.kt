// Stand-in for pers.victor.ext (VictorChow kotlin-android-lib): toast(msg) and String.toast().
package pers.victor.ext

import android.widget.Toast

private var lastToast: Toast? = null

fun toast(msg: Any?, isShort: Boolean = true) {
    lastToast?.cancel()
    lastToast = Toast.makeText(app, msg.toString(), if (isShort) Toast.LENGTH_SHORT else Toast.LENGTH_LONG)
    lastToast?.show()
}

fun String.toast(isShortToast: Boolean = true) = toast(this, isShortToast)
