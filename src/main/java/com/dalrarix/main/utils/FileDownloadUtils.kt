/*
 * Saves a batch of URLs into a per-app folder under the public Downloads directory. Each non-null
 * URL becomes a DownloadTaskManager task under a sanitized form of its matching name. The method
 * then polls the manager's task list on IO every 500 ms until all of this batch's tasks have
 * ended. It reports on Main whether every one succeeded, and returns before any of this happens.
 */
package com.dalrarix.main.utils

import android.os.Environment
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.network.download.DownloadState
import com.dalrarix.network.download.DownloadTaskManager
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 文件下载工具类
 * 用于将文件保存到公共下载目录
 */
object FileDownloadUtils {

    /**
     * 批量下载文件到应用的下载目录
     * @param fileUrls 文件URL列表（为空的URL会被跳过）
     * @param fileNames 文件名列表（与fileUrls一一对应）
     * @param onSuccessMessage 下载完成回调（参数：是否全部成功）
     */
    fun downloadFilesToAppFolder(
        fileUrls: List<String?>,
        fileNames: List<String>,
        onSuccessMessage:((Boolean)-> Unit)?
    ) {
        // Starts a new scope on Main, so this function returns before any download is queued.
        CoroutineScope(Dispatchers.Main).launch {
            val dir = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                ViewModelLocator.app.packageName
            )
            if (!dir.exists()) dir.mkdirs()

            var allSuccess = true
            val taskIds = mutableListOf<String>()

            // 添加所有下载任务
            fileUrls.forEachIndexed { index, url ->
                val fileName = fileNames.getOrNull(index) ?: "default_filename"
                // Names are matched to URLs by index, and a URL with no name at its index uses
                // default_filename before sanitizing.
                val sanitizedFileName = sanitizeFileName(fileName)

                val targetFile = File(dir, sanitizedFileName)
                // Null URLs are skipped and get no task, so taskIds can be shorter than fileUrls.
                if (url != null) {
                    val task = DownloadTaskManager.addTask(
                        fileName = sanitizedFileName,
                        url = url,
                        targetFile = targetFile,
                        needShare = true
                    )
                    taskIds.add(task.taskId)
                }
            }

            // 监听所有任务完成
            if (taskIds.isEmpty()) {
                // With nothing queued, for example an empty list or all URLs null, the callback
                // reports true at once.
                onSuccessMessage?.invoke(true)
                return@launch
            }

            // 在IO线程中监听任务状态
            launch(Dispatchers.IO) {
                var allCompleted = false
                while (!allCompleted) {
                    delay(500) // 每500ms检查一次
                    val currentTasks = DownloadTaskManager.tasks.value
                    // Only this batch's tasks are checked, matched by taskId among all tasks the
                    // manager holds.
                    val relevantTasks = currentTasks.filter { taskIds.contains(it.taskId) }

                    // 检查所有任务是否都已结束（成功、失败或取消）
                    val allFinished = relevantTasks.all {
                        it.state is DownloadState.Success ||
                        it.state is DownloadState.Error ||
                        it.state is DownloadState.Cancelled
                    }

                    // The size check also requires every queued task to be in the list before the
                    // batch counts as done.
                    if (allFinished && relevantTasks.size == taskIds.size) {
                            allCompleted = true
                            // This is true only if every task ended in Success, so one Error or
                            // Cancelled task makes it false.
                            allSuccess =
                                relevantTasks.all { it.state is DownloadState.Success }
                        withContext(Dispatchers.Main) {
                            onSuccessMessage?.invoke(allSuccess)
                        }
                    }
                }
            }
        }
    }

    /**
     * 清理文件名中的非法字符
     * @param fileName 原始文件名
     * @return 清理后的文件名
     */
    private fun sanitizeFileName(fileName: String): String {
        // 将文件名分为“主干”和“扩展名”（以第一个点号为界）
        val firstDotIndex = fileName.indexOf('.')
        // A leading dot (index 0), as in .profile, leaves the whole name as the base with no
        // suffix.
        val base = if (firstDotIndex > 0) {
            fileName.substring(0, firstDotIndex)
        } else {
            fileName // 无扩展名，整个名字作为主干
        }
        // A trailing dot is dropped, so a. gives base a and an empty suffix. For example, my
        // file.tar.gz becomes my_file.tar.gz, and ??.txt collapses to an empty base and becomes
        // file_<millis>.txt.
        val suffix = if (firstDotIndex > 0 && firstDotIndex < fileName.length - 1) {
            fileName.substring(firstDotIndex) // 包含点号的完整扩展名（如 .tar.gz）
        } else {
            "" // 无扩展名或点号在末尾
        }

        // 清理主干：替换非法字符为下划线，合并连续下划线
        val sanitizedBase = base
            .replace(Regex("[\\\\/:*?\"<>|\\s]"), "_") // 替换非法字符和空格
            .replace(Regex("_{2,}"), "_")              // 合并连续下划线
            .trim('_')                                  // 去除首尾下划线

        // 清理扩展名：同样替换非法字符（含路径分隔符）为下划线
        val sanitizedSuffix = suffix
            .replace(Regex("[\\\\/:*?\"<>|\\s]"), "_")

        // 处理空主干（如文件名全是非法字符）
        return if (sanitizedBase.isEmpty()) {
            "file_${System.currentTimeMillis()}$sanitizedSuffix" // 用时间戳命名主干
        } else {
            "$sanitizedBase$sanitizedSuffix"
        }
    }
}
