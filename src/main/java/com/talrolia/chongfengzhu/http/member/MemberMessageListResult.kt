/*
 * Carries a nullable MessageInfo list, left null until data is assigned.
 */
package com.talrolia.chongfengzhu.http.member

import com.talrolia.common.http.DataResult

/**
 * name:消息公告结果
 */
class MemberMessageListResult : DataResult() {
    var data: List<MessageInfo>? = null
}
