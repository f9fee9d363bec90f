package com.dalrarix.main.ui.activity

import kotlin.jvm.internal.Ref

internal class FileNameResolver(
    private val activity: MetaPdfActivity,
    private val title: String,
    private val url: String
) {
    suspend fun resolve(): String {
        // A title that already has a valid extension skips the network lookup.
        if (activity.hasValidExtension(title)) return title
        val obj = Ref.ObjectRef<String>().apply { element = "" }
        com.dalrarix.network.download.DownloadManager.fetchFileSuffix(url).collect(FileSuffixCollector(obj))
        // An empty suffix keeps the bare title. For example, "report" with "pdf" gives
        // "report.pdf".
        return if (obj.element.isEmpty()) title else "$title.${obj.element}"
    }
}
