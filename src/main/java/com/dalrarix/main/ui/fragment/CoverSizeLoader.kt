/*
 * Measures a reference's cover image at a 75dp height and stores the resulting width and height on
 * its file metadata.
 */
package com.dalrarix.main.ui.fragment

import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.framework.ext.dp
import com.dalrarix.glide.loadSize
import com.dalrarix.network.params.SearchParams

class CoverSizeLoader(
    private val view: RecyclerView,
    private val item: SearchParams.ReferenceItem
) {
    suspend fun load() {
        val context = view.context
        // A null file_meta makes both writes below no-ops, though loadSize still runs.
        val cover = item.file_meta?.cover_oss_url ?: ""
        val size = loadSize(context, cover, height = 75.dp)
        item.file_meta?.imageWidth = size[0]
        item.file_meta?.imageHeight = size[1]
    }
}
