/*
 * Message text paired with a mutable hasSent flag that starts false.
 */
package com.dalrarix.network.params

data class PptMessage(
    val message: String,
    var hasSent: Boolean = false,
)
