// Stand-in for pers.victor.ext (VictorChow kotlin-android-lib): the Application holder set by Ext.with(app).
package pers.victor.ext

import android.app.Application

lateinit var app: Application

object Ext {
    fun with(app: Application) {
        pers.victor.ext.app = app
    }
}
