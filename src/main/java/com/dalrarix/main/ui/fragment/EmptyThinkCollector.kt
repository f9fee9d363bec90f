/*
 * Reacts to each flow emission as a bare signal, ignoring its value: unless research is active, it
 * collapses the empty think view and hides the deep-think console.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.main.ui.dialog.DeepThinkConsoleDialog
import kotlinx.coroutines.flow.FlowCollector
import theme.ThemeManager

private class EmptyThinkCollector<T>(private val fragment: SearchInfoFragment) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (!fragment.searchViewModel.isResearchActive()) {
            fragment.searchInfoBinding?.emptyThinkView?.apply {
                // Shrinks the view to the status bar height; reassigning layoutParams makes the
                // view lay out again.
                layoutParams = layoutParams.apply { height = ThemeManager.statusBarHeight }
            }
            DeepThinkConsoleDialog.hideDialog(fragment.parentFragmentManager)
            fragment.searchRepository.setExportFileContent(false)
            fragment.searchRepository.pendingRetry.value = fragment.currentPage
        }
    }
}
