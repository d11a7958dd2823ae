/*
 * Puts all nine profile fields into the base parameters, with these keys overriding any same-named
 * base entry, and returns a new map. Every field is sent even when left at its default.
 */
package com.talrolia.chongfengzhu.http.account

import com.talrolia.common.http.BaseRequest

class ModifyMemberInfoRequest : BaseRequest() {
    var nickname: String = ""
    var headimg: String = ""
    var sex: Int = 0
    /**
     * Defaults to the string "0" rather than empty, so an unset email is sent as "0".
     */
    var email: String = "0"
    var birthday: String = ""
    var province: String = ""
    var city: String = ""
    var area: String = ""
    var address: String = ""

    override fun getParameters(): Map<Any, Any> {
        var map = super.getParameters().toMutableMap()

        map["nickname"] = nickname
        map["headimg"] = headimg
        map["sex"] = sex
        map["email"] = email
        map["birthday"] = birthday
        map["province"] = province
        map["city"] = city
        map["area"] = area
        map["address"] = address
        return map.toMap()
    }

}
