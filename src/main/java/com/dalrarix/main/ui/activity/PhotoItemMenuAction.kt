/*
 * Forwards a photo item click to the fragment's handlePosterClick with the captured index, item
 * and view; the view must be non-null when invoked.
 */
package com.dalrarix.main.ui.activity

import android.view.View
import com.dalrarix.common.model.UploadPhotoItem

/**
 * 图片项点击的 Action, 捕获 fragment、index、item、view
 */
internal class PhotoItemMenuAction(
    private val fragment: TopicIntroFragment,
    private val index: Int,
    private val item: UploadPhotoItem,
    private val view: View?
) : () -> Unit {

    override fun invoke() {
        fragment.handlePosterClick(index, item, view!!)
    }
}
