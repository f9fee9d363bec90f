/*
 * A no-argument callback that asks the view model to refresh the topic.
 */
package com.dalrarix.main.ui.activity

class SearchResultActivityP(private val activity: SearchResultActivity) : Function0<Unit> {
    fun refreshTopic() {
        activity.mViewModel.refreshTopic()
    }
    override fun invoke() = refreshTopic()
}
