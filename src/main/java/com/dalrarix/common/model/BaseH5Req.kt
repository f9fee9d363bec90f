/*
 * Pairs a type tag with any payload, defaulting to a bare Any().
 */
package com.dalrarix.common.model

data class BaseH5Req(
    val type: String,
    val value: Any = Any()
)
