package com.talrolia.common.utils

/**
 * 与 SPManage.kt 的 token 相同；放在单独的文件里，避免与 token 的 getter 在 JVM 上重名。
 */
fun getToken(): String {
    return token
}
