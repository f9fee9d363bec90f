/*
 * Opens the image viewer activity over the fragment's host activity, passing the whole list of
 * image URLs as JSON.
 */
package com.dalrarix.main.ui.fragment

import android.view.View
import com.dalrarix.framework.ext.GsonExt
import com.dalrarix.main.ui.activity.ImageLoadActivity
import com.dalrarix.network.params.SearchParams

private class ImageListClickListener(
    private val fragment: SearchInfoFragment,
    private val imgUrlList: List<String>
) : (View) -> Unit {
    /**
     * The clicked view is ignored. Each URL is wrapped in an ImageInfo with only its url set, and
     * the list is serialized with a Gson built by GsonExt.
     */
    override fun invoke(view: View) {
        ImageLoadActivity.Companion.launch(
            fragment.requireActivity(),
            GsonExt.createGson(true).toJson(imgUrlList.map { SearchParams.ImageInfo(url = it) }),
            0,
            "",
            2,
        )
    }
}
