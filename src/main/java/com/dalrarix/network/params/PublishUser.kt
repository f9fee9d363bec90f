/*
 * Holds a user's id with optional name, avatar, role and owner; Serializable for Java
 * serialization.
 */
package com.dalrarix.network.params

import java.io.Serializable

data class PublishUser(
    val id: String,
    val name: String?,
    val avatar: String?,  // 可为null
    val role: String?,    // 可为null
    val owner: String?    // 可为null
): Serializable
