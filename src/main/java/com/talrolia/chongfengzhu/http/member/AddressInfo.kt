/*
 * Serializable address record: sex defaults to 1, flag to 0, and all strings start empty.
 */
package com.talrolia.chongfengzhu.http.member

import java.io.Serializable

/**
 * name:地址信息
 */
class AddressInfo:  Serializable{
    var flag:Int=0
    var id:String=""
    var name:String=""
    var phone:String=""
    var sex:Int=1
    var provice:String=""
    var city:String=""
    var area:String=""
    var address:String=""
}
