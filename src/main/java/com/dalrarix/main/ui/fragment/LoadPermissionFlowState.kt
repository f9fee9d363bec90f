/*
 * Suspends until true is emitted into the view model's collapsedFlow.
 */
package com.dalrarix.main.ui.fragment

suspend fun LoadPermissionFlowState(fragment: KnowledgeBaseV2Fragment) {
    fragment.mViewModel.collapsedFlow.emit(true)
}
