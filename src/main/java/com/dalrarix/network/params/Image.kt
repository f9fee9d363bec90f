/*
 * Describes one image by its id, full URL and thumbnail URL.
 */
package com.dalrarix.network.params

data class Image(
    val id: String,
    val url: String,
    val thumbnailUrl: String,
)
