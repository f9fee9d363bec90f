/*
 * Wraps a TopicPoster as an upload entry reported as the Photo type.
 */
package com.dalrarix.common.model

import com.dalrarix.network.params.TopicPoster

data class ImagePosterItem(
    val poster: TopicPoster
) : UploadPhotoItem {
    override val itemType: Int = UploadPhotoType.Photo.type
}
