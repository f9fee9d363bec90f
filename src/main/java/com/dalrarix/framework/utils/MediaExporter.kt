/*
 * Copies app-generated files into shared storage through MediaStore and also picks a fallback
 * export folder. saveToDownloads guesses a MIME type from the file name, chooses the image, video
 * or downloads collection, inserts a row and streams the bytes into it. It then either clears the
 * pending flag (Android Q and later) or asks the media scanner to index the file, and finally
 * deletes the source. Any failure after the insert deletes the row, so no empty entry is left
 * behind, and the method returns null.
 */
package com.dalrarix.framework.utils

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileInputStream
import java.net.URLConnection

object MediaExporter {
    /**
     * 导出目录：公共 Downloads/<包名>；Android Q 及以上不可写或出错时退回 App 外部私有 Downloads/exports
     * @return File 导出目录
     */
    fun exportDir(): File{
        // On Q and later the public folder is used only if it can be written; a failed write check
        // or an exception from the storage calls falls back to exports under the app-specific
        // external Downloads directory.
        val exportDir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try{
                val publicDownload = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    ViewModelLocator.appContext.packageName
                )
                // The mkdirs result is ignored; the canWrite check below decides whether the
                // folder is usable.
                if (!publicDownload.exists()) {
                    publicDownload.mkdirs()
                }
                if(publicDownload.canWrite()){
                    publicDownload
                }else{
                    File(
                        ViewModelLocator.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                        "exports"
                    )
                }

            }catch (e: Exception){
                File(
                    ViewModelLocator.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                    "exports"
                )
            }
        } else {
            // Below Q the public folder is returned as is, without being created or checked.
            File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                ViewModelLocator.appContext.packageName
            )
        }
        return exportDir
    }

    /**
     * 将文件通过 MediaStore 导出到公共目录（图片 Pictures、视频 Movies、其他 Downloads 下的 <包名> 目录），成功后删除源文件
     * @param context Context
     * @param sourceFile File，源文件
     * @return Uri? 成功时返回 MediaStore Uri，失败时返回 null
     */
    fun saveToDownloads(
        context: Context,
        sourceFile: File,
    ): Uri? {
        // A missing source yields null before any MediaStore row is created.
        if (!sourceFile.exists()) return null
        //自动检测
        val detectedMimeType =
            URLConnection.guessContentTypeFromName(sourceFile.name) ?: "application/octet-stream"
        // Matching is by substring, so image/jpeg (guessed for photo.jpg) goes to
        // Pictures/<package>, while a name with no known extension falls to
        // application/octet-stream and the downloads collection.
        val isImage = detectedMimeType.contains("image")
        val isVideo = detectedMimeType.contains("video")

        val mimeType = detectedMimeType

        val (collection: Uri, relativePath: String) = if (isImage) {
            Pair(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                Environment.DIRECTORY_PICTURES + "/" + context.packageName
            )
        } else if (isVideo) {
            Pair(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                Environment.DIRECTORY_MOVIES + "/" + context.packageName
            )
        } else {
            // MediaStore.Downloads exists only from Q; older systems insert into the generic
            // external files collection.
            val downloadsCollection: Uri =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    MediaStore.Downloads.EXTERNAL_CONTENT_URI
                else
                    MediaStore.Files.getContentUri("external")

            Pair(
                downloadsCollection,
                Environment.DIRECTORY_DOWNLOADS + "/" + context.packageName
            )
        }

        val desiredFileName: String = sourceFile.name
        val resolver = context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, desiredFileName)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            // RELATIVE_PATH and IS_PENDING are Q-only columns, and IS_PENDING 1 keeps the entry
            // hidden from other apps while the copy runs; below Q relativePath is not used, so the
            // system picks the location.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }
        }

        // A null insert result means the provider refused the row, and there is nothing to undo
        // yet.
        val uri = resolver.insert(collection, values) ?: return null

        // 写入数据
        try {
            val opened = resolver.openOutputStream(uri)
            // If the provider returns no stream, nothing is copied, but the method still goes on
            // to the finishing step.
            if (opened != null) {
                opened.use { out ->
                    FileInputStream(sourceFile).use { input ->
                        input.copyTo(out)
                    }
                }
            }
        } catch (e: Exception) {
            // Removing the half-written row keeps a broken entry out of the gallery.
            resolver.delete(uri, null, null)
            e.printStackTrace()
            return null
        }

        // 完成 pending
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Because values is cleared first, only the IS_PENDING column is sent, so the name
                // and MIME type are not rewritten.
                values.clear()
                values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                resolver.update(uri, values, null, null)
            } else {
                // 对于旧系统，触发媒体扫描，以便图库可见
                val exportedPath = resolver.query(
                    uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null
                )?.use { c -> if (c.moveToFirst()) c.getString(0) else null }
                // On older systems the DATA column holds the file system path; without it no scan
                // is requested.
                if (exportedPath != null) {
                    MediaScannerConnection.scanFile(
                        context,
                        arrayOf(exportedPath),
                        arrayOf(mimeType),
                        null
                    )
                }
            }
        } catch (e: Exception) {
            resolver.delete(uri, null, null)
            e.printStackTrace()
            return null
        }

        // 删除源文件
        try {
            // Deletion runs only after the entry is finalised; its result and any error are
            // ignored, so a source that stays on disk still returns the uri.
            sourceFile.delete()
        } catch ( e: Throwable) {
        }

        return uri
    }
}
