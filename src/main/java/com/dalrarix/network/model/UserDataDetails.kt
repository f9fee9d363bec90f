package com.dalrarix.network.model

/**
 * Only the nullable String fields and tags may be absent; every other field, including interest,
 * roles and permissions, is non-null.
 */
data class UserDataDetails(
    val shoudContinueSignup: Boolean,
    val _id: String,
    val uid: String,
    val sid: String?, // 可选
    val nickname: String,
    val name: String?, // 可选, 姓名
    val sex: String?, // 可选, 性别
    val email: String?, // 可选, 邮箱
    val phone: String,
    val contry_code: String,
    val addr: String?, // 可选
    val company: String?, // 可选, 公司
    val interest: List<String>,
    val slogan: String?, // 可选, 简介
    val isverified: String?, // 可选, 是否完成实名认证
    val time_create: Long,
    val time_update: Long,
    val headimgurl: String, // 用户头像
    val roles: List<String>,
    val tags: List<String>?,
    val permissions: List<Permission>
)
