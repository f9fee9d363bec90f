/*
 * Handles an explain-deletion event carrying an index and box id. It marks the fragment as
 * animating at that index and removes the box with the matching id from the view model's extra
 * boxes. It then rebuilds the block text, refreshes the explain state and passes the text to
 * updateExplain.
 */
package com.dalrarix.main.ui.fragment

import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

class ExplainDeleteCollector(private val fragment: SearchInfoFragment) :
    FlowCollector<Pair<Int, String>> {

    override suspend fun emit(deleteReference: Pair<Int, String>) {
        val index: Int = deleteReference.component1()
        val id: String = deleteReference.component2()
        fragment.isAnimating = true
        fragment.currentIndex = index
        AppLogger.log("delete explain index=" + index)

        // 移除Explain
        val existBox = fragment.searchViewModel.extraBoxes.firstOrNull { box ->
            box.id == id
        }
        fragment.searchViewModel.extraBoxes.remove(existBox)

        // 刷新Explain
        val contentLines = StringBuilder()
        // A null blocks value yields an empty string; blocks are joined with no separator.
        for (s in fragment.searchViewModel.blocksLiveData.value ?: emptyList()) {
            contentLines.append(s)
        }
        fragment.searchViewModel.refreshExplain()
        fragment.updateExplain(contentLines.toString(), true)
    }
}
