/*
 * On each emission it passes a default PptThumbnail to setItem, unless the adapter's first item is
 * already loading. An empty adapter also gets the default thumbnail.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.PptThumbnail
import kotlinx.coroutines.flow.FlowCollector

internal class ThumbnailCollector(private val activity: GeneratePptActivity) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val item = activity.thumbnailAdapter.items.firstOrNull()
        if (item == null || !item.isLoading) {
            activity.thumbnailAdapter.setItem(PptThumbnail())
        }
    }
}
