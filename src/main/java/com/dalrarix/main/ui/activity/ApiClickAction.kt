/*
 * Click handler that logs an API-click event, then opens TopicApiDialog over the host activity
 * only when one exists.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.ui.dialog.TopicApiDialog
import com.dalrarix.network.event.trackEvent

class ApiClickAction(private val activity: TopicInfoActivity) : () -> Unit {
    override fun invoke() {
        trackEvent("TopicPageClick", mapOf("clickItem" to "clickApi"))
        activity.hostActivity()?.let {
            TopicApiDialog(it, activity.mViewModel).show()
        }
    }
}
