/*
 * Reports task progress; pages defaults to zero when not supplied.
 */
package com.dalrarix.network.params

data class TaskProgress(
    val progress: Int,
    val nextProgress: Int,
    val preTime: Int,
    val asyncFinish: Boolean,
    val finish: Boolean,
    val pages: Int = 0
)
