/*
 * Tracks the API click, then shows the topic API dialog on the activity's view model; as a () ->
 * Unit it serves as a plain callback.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.ui.dialog.TopicApiDialog
import com.dalrarix.network.event.trackEvent

class ApiClickHandler(
    private val activity: TopicManageActivity
) : () -> Unit {

    private fun onApiClick() {
        trackEvent("TopicPageClick", mapOf("clickItem" to "clickApi"))
        // The event is logged first, but no dialog appears when this yields null.
        activity.fragmentActivity()?.let {
            val dialog = TopicApiDialog(activity = it, viewModel = activity.mViewModel)
            dialog.show()
        }
    }

    override fun invoke() {
        onApiClick()
    }
}
