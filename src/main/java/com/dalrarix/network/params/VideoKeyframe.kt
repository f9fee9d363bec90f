/*
 * Pairs a timestamp, kept as text, with an explanation for that moment.
 */
package com.dalrarix.network.params

data class VideoKeyframe(
    val timestamp: String,
    val explanation: String,
)
