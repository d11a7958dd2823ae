/*
 * Request that sends the old and new password on top of the BaseRequest parameters.
 */
package com.talrolia.chongfengzhu.http.account

import com.talrolia.common.http.BaseRequest

class ModifyPwdRequest : BaseRequest() {
    // 旧密码
    var oldpwd: String = ""
    // 新密码
    var newsPwd: String = ""

    override fun getParameters(): Map<Any, Any> {
        // Works on a copy of the base parameters, so the keys are added without changing the
        // parent's map.
        val map = super.getParameters().toMutableMap()
        map["oldpwd"] = oldpwd
        map["newsPwd"] = newsPwd
        return map.toMap()
    }
}
