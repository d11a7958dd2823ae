package com.talrolia.chongfengzhu.http.common

import com.talrolia.common.http.DataResult

/**
 * 缓存设置
 * 后台请求数据字典
 */
class CacheDataEntity : DataResult()
