/*
 * Carries a nullable WalletEntity list, left null until data is assigned.
 */
package com.talrolia.chongfengzhu.http.member

import com.talrolia.common.http.DataResult

class MemberWalletListResult : DataResult() {
    var data: List<WalletEntity>? = null
}
