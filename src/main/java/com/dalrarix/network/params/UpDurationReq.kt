/*
 * Pairs an integer duration with a pptId string, both required and read-only.
 */
package com.dalrarix.network.params

data class UpDurationReq(
    val duration: Int,
    val pptId: String
)
