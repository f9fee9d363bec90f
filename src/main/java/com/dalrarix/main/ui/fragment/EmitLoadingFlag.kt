/*
 * Suspends until true is emitted into the view model's loadingFlow4.
 */
package com.dalrarix.main.ui.fragment

suspend fun EmitLoadingFlag(fragment: KnowledgeBaseV2Fragment) {
    fragment.mViewModel.loadingFlow4.emit(true)
}
