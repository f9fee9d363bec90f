/*
 * Applies each emitted page of moments to the fragment. Page 0 replaces the adapter data and sets
 * the moment group's visibility; later pages append. It then updates the footer and load-more
 * flags and, after a return from another page, restores the scroll position and pageIndex.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.collectData
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.network.params.TopicMomentData
import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.ceil

/**
 * 问答列表数据的收集器, 捕获 fragment
 */
internal class MomentFlowCollector(private val fragment: TopicIntroFragment) :
    FlowCollector<TopicMomentData> {

    /**
     * 接收分页数据的处理回调
     */
    override suspend fun emit(data: TopicMomentData) {
        // A pending load-more job is cancelled and cleared before the new page is applied.
        fragment.loadMoreJob?.cancel()
        fragment.loadMoreJob = null

        if (fragment.pageIndex == 0) {
            val subjectResult = collectData(
                fragment.topicViewModel.subjectFlow
            )
            val subjectData = (subjectResult?.data)
            setVisibleOrGone(
                fragment.binding?.groupMoment,
                subjectData != null &&
                        subjectData.displayMoment == true &&
                        data.content.isNotEmpty()
            )
            fragment.momentAdapter.setData(data.content)
            fragment.hasMore = true
        } else if (data.content.isNotEmpty()) {
            fragment.momentAdapter.addData(data.content)
        }

        val knowledgeStat = collectData(
            fragment.topicViewModel.knowledgeStatFlow
        )
        val totalCount = knowledgeStat?.momentCount
            ?: fragment.momentAdapter.data.size
        // With 3 or fewer moments the footer is hidden; the count is the server count, or the
        // adapter size when the stat is missing. It is never made visible here.
        if (totalCount <= 3) {
            fragment.footerAdapter.visible = false
        }

        fragment.canLoadMore = !data.last
        fragment.loadingMore = false

        if (fragment.returningFromOtherPage) {
            if (fragment.savedScrollY > 0) {
                // The scroll is posted so it runs after the new items are laid out.
                fragment.binding?.rootView?.post {
                    fragment.binding?.rootView?.scrollTo(0, fragment.savedScrollY)
                }
            }
            val count = fragment.momentAdapter.data.size
            // Assumes 10 items per page: 25 items gives ceil(2.5)=3, so pageIndex becomes 2, the
            // last loaded page; 0 items gives 0.
            val page = ceil(count.toDouble() / 10).toInt()
            fragment.pageIndex = if (page > 0) page - 1 else 0
            fragment.returningFromOtherPage = false
        }
    }
}
