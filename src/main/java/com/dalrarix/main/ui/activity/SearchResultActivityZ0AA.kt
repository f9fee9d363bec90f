/*
 * A no-argument callback that asks the view model to refresh the question.
 */
package com.dalrarix.main.ui.activity

class SearchResultActivityZ0AA(private val activity: SearchResultActivity) : Function0<Unit> {
    fun refreshQuestion() {
        activity.mViewModel.refreshQuestion()
    }
    override fun invoke() = refreshQuestion()
}
