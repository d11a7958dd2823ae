/*
 * Wrapper response whose data holds one AppointIndex, or null.
 */
package com.talrolia.chongfengzhu.http.business

import com.talrolia.common.http.DataResult

class AppointIndexResult : DataResult() {
    var data: AppointIndex? = null
}
