/*
 * Request body that carries only a root id.
 */
package com.dalrarix.network.params

data class GeneratePptReq(
    val rootId: String
)
