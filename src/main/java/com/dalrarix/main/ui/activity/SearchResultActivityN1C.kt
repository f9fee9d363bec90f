/*
 * Pushes a no-step state with empty text into the step flow.
 */
package com.dalrarix.main.ui.activity

class SearchResultActivityN1C(private val activity: SearchResultActivity) {
    suspend fun emitTitleState() {
        activity.mViewModel.getStepFlow().emit(false to "")
    }
}
