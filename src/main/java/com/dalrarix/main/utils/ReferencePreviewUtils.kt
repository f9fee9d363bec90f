package com.dalrarix.main.utils

import android.content.Context
import com.dalrarix.network.params.SearchParams

/** Opens a cited source of a topic answer in the reader. */
object ReferencePreviewUtils {
    fun open(context: Context, queryId: String, item: SearchParams.ReferenceItem, topicName: String = "") =
        PdfOpener.openReference(context, queryId, item, topicName = topicName)
}
