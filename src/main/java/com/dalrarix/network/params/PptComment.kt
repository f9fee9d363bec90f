/*
 * Comment data in which only likeCount and ilike are var, so the like state can change in place.
 */
package com.dalrarix.network.params

data class PptComment(
    val id: String,
    val chapterId: String,
    val comment: String,
    val uid: String,
    val createTime: String,
    val headImgUrl: String,
    val userName: String,
    var likeCount: Int,
    var ilike: Boolean,
)
