// Stand-in for pers.victor.ext (VictorChow kotlin-android-lib): the extension form Number.dp2px() that
// ImagesAdapter calls (kept in its own file so it does not clash on the JVM with the top-level dp2px(dp)).
package pers.victor.ext

fun Number.dp2px(): Int = dp2px(this)
