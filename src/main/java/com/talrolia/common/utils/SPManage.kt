/*
 * Keeps login, user, shop and location values as top-level properties. Each property reads and
 * writes one fixed key through the spGet/spSet helpers and supplies its own default. Reading the
 * token depends on the stored mid, so mid must be saved before the token will read back.
 * StrImageRounded gives a Glide request manager that crops and rounds every image it loads.
 */
package com.talrolia.common.utils

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import pers.victor.ext.spGetBoolean
import pers.victor.ext.spGetInt
import pers.victor.ext.spGetString
import pers.victor.ext.spSetBoolean
import pers.victor.ext.spSetInt
import pers.victor.ext.spSetString

/**
 * Reads go through getTokenData, so reading the token can also erase it.
 */
var token: String
    get() = getTokenData()
    set(value) {
        spSetString("token", value)
    }

// Without a stored mid the token is cleared and the placeholder "login" is returned
fun getTokenData(): String {
    var tokenData = spGetString("token", "login")
    // This check runs on every read. A token saved while mid is still empty reads back as "login",
    // and the stored value is overwritten with an empty string.
    if (mid == "") {
        token = ""
        tokenData = "login"
    }
    return tokenData
}

var mid
    get() = spGetString("mid", "")
    set(value) {
        spSetString("mid", value)
    }

var petId
    get() = spGetString("petId", "")
    set(value) {
        spSetString("petId", value)
    }

/**
 * The key is the lowercase "shopid", not the property name. Any other code that reads this value
 * must use the same spelling.
 */
var shopId
    get() = spGetString("shopid", "")
    set(value) {
        spSetString("shopid", value)
    }

/**
 * Returns 1 until a value has been stored.
 */
var userFlag
    get() = spGetInt("userFlag", 1)
    set(value) {
        spSetInt("userFlag", value)
    }

/**
 * Defaults to the string "0", not an empty string.
 */
var account
    get() = spGetString("account", "0")
    set(value) {
        spSetString("account", value)
    }

var pwd
    get() = spGetString("password")
    set(value) {
        spSetString("password", value)
    }

var nickName
    get() = spGetString("nickName")
    set(value) {
        spSetString("nickName", value)
    }

/**
 * This is read-only. Writes go through setLocalClassifyList, which uses the same "localClassify"
 * key.
 */
val lcoalClassList
    get() = spGetString("localClassify")

fun setLocalClassifyList(data: String) {
    spSetString("localClassify", data)
}

var scienceType
    get() = spGetString("scienceType")
    set(value) {
        spSetString("scienceType", value)
    }

var userLeverList
    get() = spGetString("userLeverList")
    set(value) {
        spSetString("userLeverList", value)
    }

var shopKeywords
    get() = spGetString("shopKeywords", "")
    set(value) {
        spSetString("shopKeywords", value)
    }

var localShopKeywords
    get() = spGetString("localShopKeywords", "")
    set(value) {
        spSetString("localShopKeywords", value)
    }

var locationProvince
    get() = spGetString("province", "山东省")
    set(value) {
        spSetString("province", value)
    }

var locationCity
    get() = spGetString("city", "青岛市")
    set(value) {
        // An empty city is stored as "青岛市", the same value the getter returns as its default. This
        // setter therefore never writes an empty string under "city".
        spSetString("city", if ("" == value) "青岛市" else value)
    }

var locationLatitude
    get() = spGetString("latitude", "")
    set(value) {
        spSetString("latitude", value)
    }

var locationLongitude
    get() = spGetString("longitude", "")
    set(value) {
        spSetString("longitude", value)
    }

/**
 * Stays true until false is written.
 */
var isFirst
    get() = spGetBoolean("isFirst", true)
    set(value) {
        spSetBoolean("isFirst", value)
    }


fun StrImageRounded(context: Context): RequestManager {
    val options = RequestOptions()
    // Transforms apply in order: the image is first center-cropped to the target size, and then
    // its corners are rounded with a radius of 30 pixels.
    options.transform(CenterCrop(), RoundedCorners(30))
    return Glide.with(context).applyDefaultRequestOptions(options)
}
