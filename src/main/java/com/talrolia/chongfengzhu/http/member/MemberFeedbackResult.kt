package com.talrolia.chongfengzhu.http.member

import com.talrolia.common.http.DataResult

/**
 * name:意见反馈结果
 */
class MemberFeedbackResult : DataResult() {

}
