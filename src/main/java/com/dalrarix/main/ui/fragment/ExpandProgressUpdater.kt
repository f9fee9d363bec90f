/*
 * Sets up the loading area for a query, then keeps re-binding the query's data every 500 ms for as
 * long as the calling scope stays active.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.framework.ext.gone
import com.dalrarix.main.databinding.ViewSearchInfoBinding
import com.dalrarix.network.params.SearchParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

private suspend fun CoroutineScope.runExpandProgress(
    query: SearchParams.QueryData,
    fragment: SearchInfoFragment,
    binding: ViewSearchInfoBinding
) {
    // Image-search queries refresh the image-search state and binding first; every query then
    // hides the models label.
    if (query.label == "ImageSearch") {
        fragment.updateImageSearchState()
        fragment.callGetBinding()
    }
    binding.layoutAnswerStatus.tvModels.gone()
    val searchViewModel = fragment.getSearchViewModel()
    // In "strong-research" mode it returns here, so no progress text is set and no refresh loop
    // starts.
    if (searchViewModel.getSearchMode() == "strong-research") return
    // An image URL overrides the scope label, so any scope with an image gives "图片识别...". With no
    // image, scope "pdf" gives "文库搜索...", and any unlisted scope gives "全网搜索...".
    val text = when {
        fragment.getSearchRepository().getImageUrl().isNullOrEmpty() -> when (searchViewModel.getSearchScope()) {
            "knowledge_base" -> "知识搜索..."
            "podcast" -> "播客搜索..."
            "pdf" -> "文库搜索..."
            "image" -> "图片搜索..."
            "video" -> "视频搜索..."
            "scholar" -> "学术搜索..."
            "Clawer" -> "阅读网页..."
            else -> "全网搜索..."
        }
        else -> "图片识别..."
    }
    binding.clLoading.tvProgress.setText(text)
    delay(500)
    // The loop stops only through cancellation: isActive turns false, or delay throws when the
    // scope is cancelled.
    while (isActive) {
        fragment.bindSearchInfo(query.data)
        delay(500)
    }
}
