/*
 * Wraps one required, immutable outline string as a data class.
 */
package com.dalrarix.network.params

data class ModifyPptPageReq(
    val outline: String,
)
