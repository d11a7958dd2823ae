/*
 * Carries a nullable AddressInfo list, left null until data is assigned.
 */
package com.talrolia.chongfengzhu.http.member

import com.talrolia.common.http.DataResult

class MemberAddressListResult : DataResult() {
    var data: List<AddressInfo>? = null
}
