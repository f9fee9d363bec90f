/*
 * Saves the bitmap to a file, converts that file to a URI and sends it with sendWeChatMessage at
 * scene 1. The fragment must be attached, because requireActivity throws otherwise.
 */
package com.dalrarix.main.ui.fragment

import android.graphics.Bitmap
import com.dalrarix.common.utils.ShareHelper
import files.FileUtils
import java.io.File

private class SaveBitmapAndShareAction(
    private val receiver: TopicChatFragment
) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        val file: File = FileUtils.saveBitmap(receiver.requireActivity(), bitmap)
        val uri = FileUtils.getUriForFile(receiver.requireActivity(), file)
        ShareHelper.sendWeChatMessage(receiver.requireActivity(),scene=1, imagePath = uri.toString())
    }
}
