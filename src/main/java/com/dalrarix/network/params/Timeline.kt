/*
 * Serializable timeline entry; progress, width and duration are body fields, so data-class
 * equality ignores them.
 */
package com.dalrarix.network.params

import java.io.Serializable

data class Timeline(
    val seconds: Int,
    val timestamp: String?,
    val title: String,
    val summary: String,
): Serializable {
    var progress: Float = 0f
    var width: Int = 0
    var duration: Int = 0
}
