/*
 * Method names used directly as the HTTP request method string.
 */
package com.talrolia.common.http

enum class HttpType {
    GET, POST
}
