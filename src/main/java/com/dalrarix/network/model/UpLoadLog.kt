package com.dalrarix.network.model

/**
 * Only eventType and oaid are required; platform is android unless passed.
 */
data class UpLoadLog(
    // 事件类型
    val eventType: String,
    //匿名id 唯一标识
    val oaid: String,
    //渠道包
    val channel: String? = "",
    //设备id
    val androidId: String? = "",
    //ua
    val ua: String? = "",
    //ip
    val ip: String? = "",
    val tid: String? = "",
    //额外信息
    val extra_info: String? = "",
    val platform: String = "android"
)
