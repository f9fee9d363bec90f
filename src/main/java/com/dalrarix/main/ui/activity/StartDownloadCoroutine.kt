/*
 * Chooses a target file in an app-named subfolder of the public Downloads folder. A single file
 * keeps its own name, a single folder becomes a zip, and several items get a timestamped zip. If
 * an existing file at that path belongs to an active task, it shows a toast and stops. Otherwise
 * it deletes the old file, or picks a numbered name if deletion fails. It then passes everything
 * to RunDownloadCoroutine, directly on Wi-Fi or through a mobile-network dialog built on the main
 * thread.
 */
package com.dalrarix.main.ui.activity

import android.os.Environment
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.utils.NetworkChecker
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.network.download.DownloadTaskManager
import com.dalrarix.network.params.FileContent
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/**
 * 开始下载协程
 */
class StartDownloadCoroutine(
    val ids: List<String>,
    val currentSelectedItems: ArrayList<FileContent>,
    val activity: FileListActivity
) {
    suspend fun run() {
        val publicDir = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            ViewModelLocator.application.packageName
        )
        // Creates the subfolder so that files built from publicDir below have an existing parent.
        if (!publicDir.exists()) publicDir.mkdirs()

        // 构建API路径
        var fileName = ""
        var url = ""
        var targetFile: File
        // 添加一个标志来判断是单文件下载还是多文件打包下载
        var isSingleFileDownload = false
        
        // Expects currentSelectedItems to have an item whenever ids has one entry; only this
        // branch assigns url.
        if (ids.size == 1 && !currentSelectedItems[0].folder) {
            isSingleFileDownload = true
            val item = currentSelectedItems[0]
            url = "https://files.example/api/file/" + item.id + "/download"
            val originalFileName = item.fileName
            val fileType = item.contentType
            fileName = originalFileName
            // A name without a dot gets the content type appended, e.g. report with type pdf
            // becomes report.pdf.
            if (!fileName.contains(".")) {
                fileName = "$fileName.$fileType"
            }
            // Replaces backslash, slash, colon, asterisk, question mark, quote, angle brackets and
            // pipe with underscores.
            fileName = fileName.replace("[\\\\/:*?\"<>|]".toRegex(), "_")
            targetFile = File(publicDir, fileName)
        } else if (ids.size == 1 && currentSelectedItems[0].folder) {
            var folderName = currentSelectedItems[0].fileName
            folderName = folderName.replace("[\\\\/:*?\"<>|]".toRegex(), "_")
            fileName = "$folderName.zip"
            targetFile = File(publicDir, fileName)
        } else {
            // Keeps only letters, digits, dot, underscore and hyphen from the time string, so
            // spaces or colons become underscores.
            fileName = "download_" + TimeUtils.getCurrentTimeString().replace("[^a-zA-Z0-9._-]".toRegex(), "_") + ".zip"
            targetFile = File(publicDir, fileName)
        }

        // 检查文件是否已存在
        val activeTasks = DownloadTaskManager.tasks.value
        // Compares absolute paths, so a task counts only when it writes exactly this file.
        val isTaskRunning = activeTasks.any {
            it.targetFile.absolutePath == targetFile.absolutePath &&
                    it.isActive
        }
        // If a file already exists at the path of a task still waiting or downloading, the method
        // only shows a toast and stops.
        if (targetFile.exists() && isTaskRunning) {
            withContext(Dispatchers.Main) {
                DownloadStartedToast().execute()
            }
            return
        } else {
            // 文件不存在或者任务已经终止，尝试删除旧文件
            if (targetFile.exists()) {
                // Clears a leftover file from a task that is no longer active, so the name can be
                // reused.
                val deleteSuccess = targetFile.delete()
                // When deletion fails, the name is split at its last dot, e.g. a.b.zip gives base
                // a.b and extension .zip.
                if (!deleteSuccess && targetFile.exists()) {
                    // 如果删除失败，使用新文件名
                    val baseName = if (fileName.contains(".")) {
                        fileName.substringBeforeLast(".")
                    } else {
                        fileName
                    }
                    val extension = if (fileName.contains(".")) {
                        "." + fileName.substringAfterLast(".")
                    } else {
                        ""
                    }
                    var counter = 1
                    var newFileName = fileName
                    var newTargetFile = File(publicDir, newFileName)
                    // The first check always finds the old file, so the loop runs at least once:
                    // with report.pdf taken it tries report(1).pdf, then report(2).pdf.
                    while (newTargetFile.exists()) {
                        newFileName = "$baseName($counter)$extension"
                        newTargetFile = File(publicDir, newFileName)
                        counter++
                    }
                    fileName = newFileName
                    targetFile = newTargetFile
                }
            }
        }

        // 检查网络状态并处理下载
        val needShowDialog = !NetworkChecker.isWifiConnected(activity)
        // Passes the single-file flag, name, url and final target wrapped in Ref holders, as
        // RunDownloadCoroutine's constructor takes them.
        val downloadCoroutine = RunDownloadCoroutine(
            Ref.BooleanRef().apply { element = isSingleFileDownload },
            Ref.ObjectRef<String>().apply { element = fileName },
            Ref.ObjectRef<String>().apply { element = url },
            Ref.ObjectRef<File>().apply { element = targetFile },
            ids,
            activity,
            currentSelectedItems
        )
        // Off Wi-Fi the download is handed to the dialog as a callback instead of started here;
        // building the dialog needs the main thread.
        if (needShowDialog) {
            withContext(Dispatchers.Main) {
                MobileNetworkDialogBuilder(activity, downloadCoroutine::invoke).build()
            }
        } else {
            // On Wi-Fi the download starts at once without asking.
            downloadCoroutine()
        }
    }
}
