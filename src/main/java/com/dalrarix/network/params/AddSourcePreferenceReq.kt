/*
 * Carries a source url and an integer type, with optional createTime, updateTime and id that
 * default to null.
 */
package com.dalrarix.network.params

data class AddSourcePreferenceReq(
    val url:String,
    val type:Int,
    val createTime:String? = null,
    val updateTime:String? = null,
    val id:String? = null
)
