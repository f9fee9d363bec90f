/*
 * Every field is nullable with a default, so a no-argument construction works; url and isEdit can
 * change afterwards.
 */
package com.dalrarix.network.params

data class SourceLikeItem(
    val id: String? = "",
    var url: String? = "",
    val type: Int?=0,
    val createTime: String? = "",
    val updateTime: String? = "",
    var isEdit : Boolean? = false
)
