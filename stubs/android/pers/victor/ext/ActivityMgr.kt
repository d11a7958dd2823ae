// Stand-in for pers.victor.ext (VictorChow kotlin-android-lib): ActivityMgr, the list of open activities.
package pers.victor.ext

import android.app.Activity

object ActivityMgr {
    private val activities = ArrayList<Activity>()

    fun add(activity: Activity) {
        activities.add(activity)
    }

    fun remove(activity: Activity) {
        activities.remove(activity)
    }

    fun finishAll() {
        for (activity in ArrayList(activities)) {
            if (!activity.isFinishing) activity.finish()
        }
        activities.clear()
    }
}
