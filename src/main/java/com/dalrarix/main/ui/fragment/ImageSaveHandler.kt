/*
 * Handles a bitmap chosen from an image menu. Every call first writes the bitmap to a file and
 * gets a Uri for it. Operations 0 and 1 pass that same number and the Uri string to
 * ShareHelper.sendWeChatMessage. Operation 2 saves the bitmap to the gallery.
 */
package com.dalrarix.main.ui.fragment

import android.graphics.Bitmap
import com.dalrarix.common.utils.ShareHelper
import com.dalrarix.framework.utils.ViewModelLocator
import files.FileUtils
import toast.ToastUtils

class ImageSaveHandler(private val fragment: TopicChatFragment) : Function2<Int, Bitmap, Unit> {
    override fun invoke(
        operation: Int,
        bitmap: Bitmap
    ) {
        onImageSaved(operation, bitmap)
    }
    /**
     * The file save and Uri lookup run before the when, so they happen for every operation code,
     * including codes outside 0..2 that do nothing else.
     */
    private fun onImageSaved(operation: Int, bitmap: Bitmap) {
        val file = FileUtils.saveBitmap(ViewModelLocator.sContext, bitmap)
        val uri = FileUtils.getUri(ViewModelLocator.sContext, file)
        when (operation) {
            0 -> {
                // The share is skipped when the fragment is no longer attached to an activity.
                fragment.activity?.let { act ->
                    ShareHelper.sendWeChatMessage(
                        act,
                        0,
                        imagePath = uri.toString(),
                    )
                }
            }
            1 -> {
                fragment.activity?.let { act ->
                    ShareHelper.sendWeChatMessage(
                        act,
                        1,
                        imagePath = uri.toString(),
                    )
                }
            }
            2 -> { // 保存图片
                fragment.activity
                val success = FileUtils.saveBitmapToGallery(ViewModelLocator.sContext, bitmap)
                // The toast is shown only when saveBitmapToGallery returns a non-null result.
                if(success != null)ToastUtils.show("保存成功")
            }
        }
    }
}
