package com.talrolia.chongfengzhu.http.member

import com.talrolia.common.http.DataResult

/**
 * name:删除银行卡信息和地址信息
 */
class DelInfoResult : DataResult() {

}
