/*
 * Holds one titled group of images, identified by an integer group id.
 */
package com.dalrarix.network.params

data class GroupImage(
    val groupId: Int,
    val title: String,
    val images: List<Image>,
)
