/*
 * Collects the page list. When there are pages it binds the current chapter and marks the pages
 * ready, and when the list is empty during auto play it reports that. It then rebuilds the view
 * model's title list, publishes it, refreshes the page count and scrolls to the page held in the
 * page state.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.valueOrNull
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.network.params.PptPage
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger
import res.StringRes

internal class PageListCollector(private val activity: MetaPptActivity) : FlowCollector<List<PptPage>> {

    private suspend fun handlePages(pages: List<PptPage>) {
        val vm = activity.mViewModel
        if (pages.isNotEmpty()) {
            vm.chapterFlow.valueOrNull()?.let(activity::bindChapter)
            activity.onPagesReady()
        } else if (vm.isAutoPlay) {
            activity.onPagesEmpty()
        }
        // The list is cleared before it is refilled, so titles from an earlier emission do not
        // pile up.
        vm.pageTitleList.clear()
        // order counts every finished page, so an untitled page gets its position among finished
        // pages; with three finished pages where only the second lacks a title tag, its fallback
        // title uses 2.
        var order = 1
        val listPage = pages.filter { it.isFinish }.filter { page ->
            val res = Regex("<title>(.*?)</title>", RegexOption.IGNORE_CASE).find(page.html)
            val title = res?.groups?.get(1)?.value ?: ResourceUtils2.getString(StringRes.pageTitleFormat, order)
            ++order
            activity.mViewModel.pageTitleList.add(title)
        }
        vm.stringsMutableFlow.emit(vm.pageTitleList)
        AppLogger.log("pageTitleList:${vm.pageTitleList}")
        // The count covers all pages, finished or not.
        activity.refreshPages(pageCount = pages.size)
        vm.pageState.valueOrNull()?.let { current ->
            activity.scrollToPage(current.index)
        }
    }

    override suspend fun emit(value: List<PptPage>) {
        handlePages(value)
    }
}
