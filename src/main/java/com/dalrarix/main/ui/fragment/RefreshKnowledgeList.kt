/*
 * When invoked, asks the view model to load files for the fragment's rootId.
 */
package com.dalrarix.main.ui.fragment

class RefreshKnowledgeList(
    private val fragment: KnowledgeBaseV2Fragment
) : () -> Unit {
    override fun invoke() {
        fragment.mViewModel.loadFiles(
            fragment.rootId
        )
    }
}
