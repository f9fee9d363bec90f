/*
 * Decides where a download should be saved, then starts it or first asks about mobile data. There
 * are three cases. A single non-folder FileContent keeps its own name, a single folder becomes
 * name.zip, and anything else becomes a timestamped zip. All of them go into a Downloads subfolder
 * named after the app package. If a successful task is already recorded for the same path, a toast
 * is shown instead. A leftover file is deleted, or, if that fails, a numbered free name is chosen.
 * The result goes to DownloadTaskStarter, directly or through the network dialog on the main
 * thread.
 */
package com.dalrarix.main.ui.activity

import android.os.Environment
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.utils.NetworkChecker
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.network.download.DownloadState
import com.dalrarix.network.download.DownloadTaskManager
import com.dalrarix.network.params.FileContent
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DownloadPreparer(
    private val selectedItems: List<Any>,
    private val activity: TopicManageActivity
) {
    suspend operator fun invoke() {
        val downloadDir = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            ViewModelLocator.application.packageName
        )
        
        if (!downloadDir.exists()) {
            downloadDir.mkdirs()
        }

        var downloadUrl = ""
        var targetFile: File
        var finalFileName: String
        var isSingleFile: Boolean
        
        // Items that are not FileContent map to an empty id, so the list always has one entry per
        // selected item.
        val allFileIds = selectedItems.map { (it as? FileContent)?.id ?: "" }
        
        // 判断是单个文件还是多个文件
        if (allFileIds.size == 1 && selectedItems[0] is FileContent && !(selectedItems[0] as FileContent).folder) {
            // 单个文件下载
            isSingleFile = true
            val fileItem = selectedItems[0] as FileContent
            downloadUrl = "https://files.example/api/file/${fileItem.id}/download"
            val fileName = fileItem.fileName
            val ext = fileItem.contentType
            finalFileName = fileName // 直接使用原文件名，不添加时间戳
            
            // The content type is appended only when the name has no dot, e.g. "report" with "pdf"
            // gives "report.pdf", while "a.b" is kept as is.
            if (!fileName.contains(".")) {
                finalFileName = "$fileName.$ext"
            }
            
            // 清理文件名中的非法字符（保留空格，不替换）
            finalFileName = finalFileName.replace(Regex("[\\\\/:*?\"<>|]"), "_")
            // By now each of \ / : * ? " < > | has been replaced by _, while spaces are kept.
            targetFile = File(downloadDir, finalFileName)
        } else if (allFileIds.size == 1 && selectedItems[0] is FileContent && (selectedItems[0] as FileContent).folder) {
            // 单个文件夹下载
            isSingleFile = false
            val folderName = (selectedItems[0] as FileContent).fileName
            finalFileName = "${folderName.replace(Regex("[\\\\/:*?\"<>|]"), "_")}.zip" // 直接使用文件夹名.zip，不添加时间戳
            targetFile = File(downloadDir, finalFileName)
        } else {
            // 多个文件/文件夹下载
            isSingleFile = false
            // The timestamp keeps only letters, digits, dot, underscore and dash; spaces or colons
            // become _.
            finalFileName = "download_${TimeUtils.currentTimestamp().replace(Regex("[^a-zA-Z0-9._-]"), "_")}.zip" // 使用时间戳生成
            targetFile = File(downloadDir, finalFileName)
        }

        // 检查下载的文件是否已存在
        val isDownloaded = DownloadTaskManager.tasks.value.any { 
            // Matches on absolute path and only on a Success state, so running or failed tasks for
            // this path do not count.
            it.targetFile.absolutePath == targetFile.absolutePath && it.state is DownloadState.Success 
        }
        
        if (targetFile.exists() && isDownloaded) {
            // 文件已下载，提示文件存在
            withContext(Dispatchers.Main) {
                // The toast is shown on Main, then the method returns without adding any task.
                DownloadToastCoroutine()()
            }
            return
        } else if (targetFile.exists()) {
            // 文件存在但未下载完成，先尝试删除
            if (!targetFile.delete() && targetFile.exists()) {
                // 如果无法删除已存在的文件，则使用不同的文件名
                val baseName = if (finalFileName.contains(".")) {
                    // Splits at the last dot, e.g. "photo.tar.zip" gives base "photo.tar" and
                    // extension ".zip".
                    finalFileName.substringBeforeLast(".")
                } else {
                    finalFileName
                }
                val extension = if (finalFileName.contains(".")) {
                    "." + finalFileName.substringAfterLast(".")
                } else {
                    ""
                }
                var counter = 1
                var newFileName = finalFileName
                // The first probe is the original name, which still exists, so e.g. "a.zip" leads
                // to "a(1).zip", then "a(2).zip", until a free name is found.
                while (File(downloadDir, newFileName).exists()) {
                    newFileName = "$baseName($counter)$extension"
                    counter++
                }
                finalFileName = newFileName
                targetFile = File(downloadDir, finalFileName)
            }
        }
        
        // Build the download action
        val startDownload = DownloadTaskStarter(isSingleFile, finalFileName, downloadUrl, targetFile, allFileIds, activity)
        
        // Check network conditions before starting
        if (NetworkChecker.isNetworkAllowed(activity)) {
            // Runs in the caller's context; only the dialog path switches to Main.
            startDownload()
        } else {
            withContext(Dispatchers.Main) {
                // Passes the prepared starter's invoke so the dialog can start this same download.
                MobileNetworkDialogCoroutine(activity, startDownload::invoke)()
            }
        }
    }
}
