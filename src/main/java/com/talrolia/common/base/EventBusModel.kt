package com.talrolia.common.base

/**
 * EventBus 消息：action 为事件码，msg 为说明文字
 */
class EventBusModel(var action: Int, var msg: String)
