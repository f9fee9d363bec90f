/*
 * Holds one page's id, pageNumber, html markup and its voiceMd and animationText strings.
 */
package com.dalrarix.network.params

data class PptWebPage(
    val id: String,
    val pageNumber: Int,
    val html: String,
    val voiceMd: String,
    val animationText: String,
)
