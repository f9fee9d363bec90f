/*
 * Wrapper holding exactly one non-null User in its user property.
 */
package com.dalrarix.network.model

data class UserData(
    val user: User
)
