package com.talrolia.common.utils

/**
 * 手机号校验：1 开头的 11 位数字
 */
fun checkPhoneNum(phone: String): Boolean {
    return Regex("^1\\d{10}$").matches(phone)
}
