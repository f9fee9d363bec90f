/*
 * Holds a nullable coverId and a Float position, which default to null and 0.5.
 */
package com.dalrarix.network.params

data class ChangeCoverReq(
    val coverId: String? = null,
    val position: Float = 0.5f
)
