package com.dalrarix.main.ui.activity

/**
 * This class holds the logic of the lifecycleScope.launch block in requestPermission.
 * It collects file names from the provided URLs (delegating to DownloadFilesCollector) and then requests storage permission.
 */
class DownloadFilesLauncher(
    private val fileUrls: List<String>?,
    private val activity: TopicInfoActivity
) {
    suspend fun launch() {
        val fileNameList = ArrayList<String>()
        // A null list skips both name collection and the permission request.
        if (fileUrls != null) {
            DownloadFilesCollector(fileUrls, activity, fileNameList).collect()
            // Runs only after every name is resolved, so both lists have equal length.
            activity.requestStoragePermission(fileUrls, fileNameList)
        }
    }
}
