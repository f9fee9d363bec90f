/*
 * Share details for a ppt: a nullable id, sharer name and avatar, cover image and link, with
 * downloadFree defaulting to false.
 */
package com.dalrarix.network.model

data class PptShareData(
    val pptId: String?,
    val headImgUrl: String,
    val shareUser: String,
    val shareUid: String,
    val coverImage: String,
    val shareUrl: String,
    val downloadFree:Boolean = false
)
