/*
 * Pairs a message id with an integer final HTML height.
 */
package com.dalrarix.network.bean

data class SearchMsgEntity(
    val id: String,
    val finalHtmlHeight: Int,
)
