/*
 * Wraps the list of image groups, each a GroupImage holding its images.
 */
package com.dalrarix.network.params

data class ImageData(
    val groupImages: List<GroupImage>,
)
