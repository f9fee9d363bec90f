/*
 * When invoked with the clicked view, copies a content-scheme image into a uniquely named file in
 * the activity's cache directory. It records the resulting Uri, or the original Uri for any other
 * scheme, in the activity's selectedUris list, then calls navigateToNextPage.
 */
package com.dalrarix.main.ui.activity

import android.net.Uri
import android.view.View
import com.tencent.smtt.sdk.MimeTypeMap
import java.io.File
import java.util.UUID

/**
 * 处理图片复制和导航
 */
class ImageCopyClickListener(
    private val uri: Uri, private val activity: CameraActivity
) : Function1<View, Unit> {

    override fun invoke(view: View) {
        copyUriToCache(view)
    }

    /**
     * 将 Uri 保存到缓存目录
     */
    private fun copyUriToCache(view: View) {
        // Only schemes starting with "content" are copied; a file-scheme Uri is added unchanged.
        val finalUri = if (uri.scheme?.startsWith("content") == true) {
            val mimeTypeMap = MimeTypeMap.getSingleton()
            val extension = mimeTypeMap.getExtensionFromMimeType(
                activity.contentResolver.getType(uri)
            ) ?: "jpg" // 默认扩展名
            // The random UUID keeps repeated picks from overwriting each other. The extension
            // falls back to "jpg" when the MIME type gives none.
            val fileName = "is_${UUID.randomUUID()}.$extension"
            val file = File(activity.cacheDir, fileName)
            file.createNewFile()
            val outUri = Uri.fromFile(file)
            activity.contentResolver.openOutputStream(outUri)?.use { out ->
                activity.contentResolver.openInputStream(uri)?.use { input ->
                    input.copyTo(out, 1024)
                }
            }
            outUri
        } else {
            uri
        }
        // The Uri is added to the list before navigation is triggered.
        activity.selectedUris.add(finalUri)
        activity.navigateToNextPage()
    }
}
