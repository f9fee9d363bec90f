package com.dalrarix.main.bean

/**
 * 事件数据结构
 */
data class EventData(val data: EventPayload?,val type:String)
