/*
 * Only action must be given; name, creation time, redacted key and sensitive id each default to
 * null when left out.
 */
package com.dalrarix.network.params

data class CreateApiReq(
    val action: String,
    val name: String? = null,         // API名称
    val createdAt: Long? = null, // 创建时间
    val redactedKey: String? = null,  // 脱敏密钥
    val sensitiveId: String? = null
)
