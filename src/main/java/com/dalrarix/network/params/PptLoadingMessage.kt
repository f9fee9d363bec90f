/*
 * A message with a type and a value, plus a mutable hasSent flag that starts false.
 */
package com.dalrarix.network.params

data class PptLoadingMessage(
    val type: String,
    val value: String,
    var hasSent: Boolean = false,
)
