/*
 * Wraps a single integer position in a data class.
 */
package com.dalrarix.network.params

data class VideoProgressReq(
    val position: Int,
)
