/*
 * Reacts to each new message list. While generating, it disables export and share, updates the
 * page labels and rebuilds the view model's page title set from the current chapter. It then
 * refreshes the UI and, when the activity allows it, sends the messages not yet sent.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.extractChapter
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.databinding.ActivityMetaPptBinding
import com.dalrarix.network.params.PptMessage
import com.dalrarix.network.params.PptPage
import kotlinx.coroutines.flow.FlowCollector
import res.StringRes

class MetaPptPageListCollector(
    private val activity: MetaPptActivity,
    private val binding: ActivityMetaPptBinding
) : FlowCollector<List<PptMessage>> {
    override suspend fun emit(value: List<PptMessage>) {
        val viewModel = activity.mViewModel
        if (viewModel.isGenerating) {
            activity.applyViewState(activity.mBinding.ivExport, true, false)
            activity.applyViewState(activity.mBinding.ivShare, true, false)
            // Each label shows only if it already had text before updatePageText runs.
            activity.mBinding.tvPage.setVisibleOrGone(!binding.tvPage?.text.isNullOrEmpty())
            activity.updatePageText(activity.mBinding.tvPage, true)
            activity.mBinding.tvPageLand.setVisibleOrGone(!binding.tvPageLand?.text.isNullOrEmpty())
            activity.mBinding.tvPageLand2.setVisibleOrGone(!binding.tvPageLand2?.text.isNullOrEmpty())
            activity.updatePageText(activity.mBinding.tvPageLand, true)
            activity.updatePageText(activity.mBinding.tvPageLand2, true)
            extractChapter(viewModel.chapterFlow)?.let { chapter ->
                viewModel.pageIds.clear()
                val updatedPageList = mutableListOf<PptPage>()
                chapter.pageList.forEachIndexed { index, item ->
                    // Page title from the HTML <title> tag, else a numbered default title
                    val titleMatch = Regex("<title>(.*?)</title>", RegexOption.IGNORE_CASE).find(item.html)
                    // Example: html containing <title>Intro</title> yields "Intro", while a third
                    // page with no title gets the fallback formatted with 3.
                    val pageId = titleMatch?.groups?.get(1)?.value
                        ?: ResourceUtils2.getString(StringRes.page_title_fallback, index + 1)
                    // add returns false for a repeated title, so each title is stored once.
                    if (viewModel.pageIds.add(pageId)) {
                        updatedPageList.add(item)
                    }
                }
                // Publishes the title set only after the whole chapter has been scanned.
                viewModel.stringsMutableFlow.emit(viewModel.pageIds)
            }
        } else {
            activity.applyViewState(activity.mBinding.ivExport, false, false)
            activity.applyViewState(activity.mBinding.ivShare, false, false)
        }
        // With two or fewer messages the UI refreshes only while generating, and longer lists
        // always refresh.
        if (value.size <= 2) {
            if (viewModel.isGenerating) activity.refreshUi()
        } else {
            activity.refreshUi()
        }
        if (activity.shouldSendMessages) {
            value.forEach { item ->
                if (!item.hasSent) {
                    item.hasSent = true
                    activity.sendMessage(item.message)
                }
            }
        }
    }
}
