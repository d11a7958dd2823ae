/*
 * Response type for a pay-password change, adding nothing to DataResult.
 */
package com.talrolia.chongfengzhu.http.account

import com.talrolia.common.http.DataResult

class ModifyPayPwdResult : DataResult()
