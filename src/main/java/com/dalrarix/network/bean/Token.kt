/*
 * Pairs a token's type and string value, with an optional protected-type tag.
 */
package com.dalrarix.network.bean

data class Token(
    val type: TokenType,
    val value: String,
    val protectedType: String? = null
)
