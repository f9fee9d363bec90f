/*
 * Wraps one required, non-null type string that cannot change once built.
 */
package com.dalrarix.network.params

data class TypeReq(
    val type: String
)
