/*
 * Holds one subscription record and derives an avatar URL, prefixing relative image paths with a
 * fixed host.
 */
package com.dalrarix.network.params

import com.dalrarix.framework.ext.isAbsoluteUrl

data class SubscriptionUserData(
    val id: String,
    val topicId: String,
    val userId: String,
    val startTime: String,
    val endTime: String?,
    val status: String,
    val topicName: String?,
    val userName: String,
    val userHeadImgUrl: String,
    val paidAmount: String?

) {
    val avatarUrl: String
        get() {
            // No separator is inserted, so a relative path supplies its own leading slash.
            return if (userHeadImgUrl.isAbsoluteUrl()) {
                userHeadImgUrl
            } else {
                "https://app.example$userHeadImgUrl"
            }
        }
}
