/*
 * Per-user answer statistics: total and correct counts, rank, display name and avatar URL.
 */
package com.dalrarix.network.params

data class UserAnswerDetail(
    val uid: String,
    val count: Int,
    val headImgUrl: String,
    val userName: String,
    val correctCount: Int,
    val rank: Int
)
