/*
 * Member-info response whose data stays null until a MemberInfo is set.
 */
package com.talrolia.chongfengzhu.http.account

import com.talrolia.common.http.DataResult

class ObtainMemberInfoResult : DataResult() {
    var data: MemberInfo? = null
}
