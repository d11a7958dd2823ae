// Stand-in for pers.victor.ext (VictorChow kotlin-android-lib): sp* helpers over the app's default SharedPreferences.
package pers.victor.ext

import android.content.SharedPreferences
import android.preference.PreferenceManager

@Suppress("DEPRECATION")
private val sp: SharedPreferences
    get() = PreferenceManager.getDefaultSharedPreferences(app)

fun spGetString(key: String, default: String = ""): String = sp.getString(key, default) ?: default

fun spSetString(key: String, value: String) = sp.edit().putString(key, value).apply()

fun spGetInt(key: String, default: Int = 0): Int = sp.getInt(key, default)

fun spSetInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()

fun spGetBoolean(key: String, default: Boolean = false): Boolean = sp.getBoolean(key, default)

fun spSetBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()
