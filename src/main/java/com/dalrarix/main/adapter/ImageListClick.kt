/*
 * Tap handler that passes the full related-image URL list to the adapter's onTagsSelected
 * callback, if one is set.
 */
package com.dalrarix.main.adapter

import android.view.View

/** 点击相关图片列表。 */
internal class ImageListClick(
    private val adapter: SearchChatAdapter,
    private val imageUrls: List<String>
) : Function1<View, Unit> {

    override fun invoke(view: View) {
        adapter.onTagsSelected?.invoke(imageUrls)
    }
}
