/*
 * Opens ImageLoadActivity on tapped image index i.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.main.adapter.ImageListAdapter
import com.dalrarix.main.ui.activity.ImageLoadActivity

class OpenImagePreviewCallback(
    private val fragment: SearchInfoFragment,
    private val imageAdapter: ImageListAdapter
) :
    (Int) -> Unit {
    override fun invoke(i: Int) {
        // requireActivity throws if the fragment is not attached to an activity.
        val act = fragment.requireActivity()
        // The adapter's entire list is serialized to JSON, so the preview can page through every
        // image.
        val listJson = getGson(fragment).toJson(imageAdapter.getData())
        ImageLoadActivity.launch(
            act,
            listJson,
            i,
            getSearchRepository(fragment).imageSource(),
            launcher = getRechargeLauncher(fragment)
        )
    }
}
