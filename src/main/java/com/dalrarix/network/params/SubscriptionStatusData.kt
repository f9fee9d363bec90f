package com.dalrarix.network.params

// 某个用户在本合集中的订阅状态
data class SubscriptionStatusData(
    val subscribed: Boolean, //是否订阅
    val owner: Boolean, //是否是本合集所有者
    val cooperator: Boolean, //是否是本合集协作者
    val trial: Boolean, //是否在试用阶段
    val chargeable: Boolean, //是否需要付费才可使用
    val subscriptionCount: Int,
    val hasSubscribers: Boolean, //是否有过访客订阅记录
    val subscribedActive: Boolean, //访客是否正常订阅
)
