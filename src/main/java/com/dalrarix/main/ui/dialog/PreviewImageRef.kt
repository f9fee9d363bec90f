package com.dalrarix.main.ui.dialog

import android.view.View
import com.dalrarix.common.model.UploadPhotoItem

/**
 * Wraps the fragment's previewImage as a three-argument callback. It passes the image index, photo
 * item and tapped view through unchanged wherever a Function3 is expected.
 */
private class PreviewImageRef(private val receiver: SendTopicMomentFragment) : Function3<Int, UploadPhotoItem, View, Unit> {
    fun previewImageAt(imageIndex: Int, photoItem: UploadPhotoItem, view: View) = receiver.previewImage(imageIndex, photoItem, view)

    override fun invoke(imageIndex: Int, photoItem: UploadPhotoItem, view: View) = previewImageAt(imageIndex, photoItem, view)
}
