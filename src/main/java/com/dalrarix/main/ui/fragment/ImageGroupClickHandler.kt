/*
 * Opens the image viewer for a tapped image: every group in the adapter is flattened into one JSON
 * list, and the group-relative tap becomes an index into that flat list.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.main.adapter.ImageSearchAdapter
import com.dalrarix.main.ui.activity.ImageLoadActivity

class ImageGroupClickHandler(
        private val imageAdapter: ImageSearchAdapter,
        private val fragment: SearchInfoFragment
) : (Int, Int) -> Unit {
    override fun invoke(groupIndex: Int, imagePosition: Int) {
        val currentList = imageAdapter.getData()
        val activity = fragment.requireActivity()
        val imageList = fragment.gson.toJson(currentList.flatMap { group -> group.images.map { it.toImageInfo() } })
        // Example: group sizes 3 and 4 with groupIndex 1 and imagePosition 2 give 3 + 2 = 5.
        val position = currentList.take(groupIndex).sumOf { it.images.size } + imagePosition
        ImageLoadActivity.launch(
                activity,
                imageList,
                position,
                fragment.searchRepository.searchMode,
                launcher = fragment.rechargeLauncher,
        )
    }
}
