/*
 * Declares no members of its own beyond DataResult.
 */
package com.talrolia.chongfengzhu.http.account

import com.talrolia.common.http.DataResult

class ModifyMemberInfoResult : DataResult() {

}
