// Stand-in for pers.victor.ext (VictorChow kotlin-android-lib): click { } and inflate(layoutId).
package pers.victor.ext

import android.view.LayoutInflater
import android.view.View

@Suppress("UNCHECKED_CAST")
fun <T : View> T.click(block: (T) -> Unit) = setOnClickListener { block(it as T) }

fun inflate(layoutId: Int): View = LayoutInflater.from(app).inflate(layoutId, null)
