package com.talrolia.common.dailog.model

/**
 * 列表选择项
 */
class ItemData(var id: String, var name: String)
