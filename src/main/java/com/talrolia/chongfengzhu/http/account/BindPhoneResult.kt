/*
 * Declares nothing of its own; all it carries comes from DataResult.
 */
package com.talrolia.chongfengzhu.http.account

import com.talrolia.common.http.DataResult

class BindPhoneResult : DataResult() {
}
