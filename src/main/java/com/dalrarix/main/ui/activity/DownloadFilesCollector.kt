package com.dalrarix.main.ui.activity

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * DownloadFilesCollector asynchronously collects all download file names
 * by using FileNameResolver for each URL. It populates the provided list.
 */
class DownloadFilesCollector(
    private val urls: List<String>,
    private val activity: TopicInfoActivity,
    private val fileNames: ArrayList<String>
) {
    suspend fun collect() = coroutineScope {
        // Each URL is resolved concurrently, and its index picks the matching file content entry.
        val deferredList = urls.withIndex().map { (index, url) ->
            async {
                FileNameResolver(activity, index, url).resolve()
            }
        }
        // awaitAll keeps input order, so fileNames[i] matches urls[i]. One failure cancels the
        // rest.
        val resolvedNames = deferredList.awaitAll()
        fileNames.addAll(resolvedNames)
    }
}
