/*
 * Produces a file name with an extension. For MetaPdfActivity, the title is kept when it already
 * has a valid extension; otherwise the suffix fetched for the URL is appended. The companion
 * invoke sends the same call made with a TopicInfoActivity to ForTopicInfo, which starts from the
 * view model's file entry at index.
 */
package com.dalrarix.main.ui.activity

import kotlin.jvm.internal.Ref
import kotlin.coroutines.cancellation.CancellationException
import com.dalrarix.framework.ext.flowValue
import com.dalrarix.network.download.DownloadManager

internal class FileNameResolver(
    private val activity: MetaPdfActivity,
    private val title: String,
    private val url: String
) {
    suspend fun resolve(): String {
        if (activity.hasValidExtension(title)) return title
        // A mutable holder lets FileSuffixCollector write from inside collect, and if it stays
        // empty the plain title is kept.
        val suffix = Ref.ObjectRef<String>().apply { element = "" }
        com.dalrarix.network.download.DownloadManager.fetchFileSuffix(url).collect(FileSuffixCollector(suffix))
        // Example: title "report" with suffix "pdf" gives "report.pdf".
        return if (suffix.element.isEmpty()) title else "$title.${suffix.element}"
    }

    /**
     * FileNameResolver resolves file names and suffixes.
     * It is used by requestPermission for each selected file.
     */
    class ForTopicInfo(
        private val activity: TopicInfoActivity,
        private val index: Int,
        private val url: String
    ) {
        suspend fun resolve(): String {
            // 获取文件的完整名称
            val fileContents = activity.mViewModel.fileContentsFlow.flowValue()
            var fileName = fileContents?.get(index)?.fileName ?: ""
            // Only names with no dot at all are extended, so "a.pdf" is returned as read.
            if (!fileName.contains(".")) {
                val fileSuffix = """.${activity.mViewModel.fileContentsFlow.flowValue()?.get(index)?.contentType ?: ""}"""
                val suffix = DownloadManager.fetchFileSuffix(url)
                try {
                    var suffixRef: String? = null
                    suffix.collect { value -> suffixRef = value.getOrThrow() }
                    // A "zip" suffix also gets the activity title as a prefix, so title "T" and
                    // name "f" give "T-f.zip".
                    fileName = if (suffixRef == "zip") {
                        "${activity.title}-$fileName.$suffixRef"
                    } else {
                        "$fileName.$suffixRef"
                    }
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so the coroutine still stops, rather than falling
                    // into the content-type fallback.
                    throw e
                } catch (_: Exception) {
                    // If the suffix cannot be read, use the content type as suffix
                    fileName += fileSuffix
                }
            }
            return fileName
        }
    }

    companion object {
        /** Builds the ForTopicInfo variant; `FileNameResolver(...)` calls with these arguments land here. */
        operator fun invoke(activity: TopicInfoActivity, index: Int, url: String) = ForTopicInfo(activity, index, url)
    }
}
