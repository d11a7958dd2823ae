/*
 * Turns address fields into request parameters: getParameters copies the base map, adds all nine
 * fields under matching keys, and returns a new read-only map.
 */
package com.talrolia.chongfengzhu.http.member

import com.talrolia.common.http.BaseRequest

/**
 * name:地址管理
 */
class MemberAddressModifyRequest : BaseRequest() {
    var flag:Int=0
    var addressid:String=""
    var name:String=""
    var phone:String=""
    var sex:Int=1
    var provice:String=""
    var city:String=""
    var area:String=""
    var address:String=""

    override fun getParameters(): Map<Any, Any> {
        // The puts run after the base copy, so any base entry with an equal key is replaced.
        return super.getParameters().toMutableMap().apply {
            put("addressid",addressid)
            put("name",name)
            put("phone",phone)
            put("sex",sex)
            put("provice",provice)
            put("city",city)
            put("area",area)
            put("flag",flag)
            put("address",address)
        }.toMap()
    }
}
