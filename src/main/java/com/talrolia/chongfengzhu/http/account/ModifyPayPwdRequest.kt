/*
 * Adds newspwd, oldpwd and the integer flag (1 unless changed) to the base parameters and returns
 * them as a new map.
 */
package com.talrolia.chongfengzhu.http.account

import com.talrolia.common.http.BaseRequest

class ModifyPayPwdRequest : BaseRequest() {
    var newspwd = ""
    var flag: Int = 1
    var oldpwd  = ""
    override fun getParameters(): Map<Any,Any> {
        val map = super.getParameters().toMutableMap()
        map["newspwd"] = newspwd
        map["flag"] = flag
        map["oldpwd"] = oldpwd
        return map.toMap()
    }
}
