/*
 * Deferred action that sends a fixed text to the activity as a query.
 */
package com.dalrarix.main.ui.activity

class SubmitQueryAction(
    private val activity: SearchChatActivity,
    private val text: String
) : Function0<Unit> {
    override operator fun invoke() {
        activity.sendQuery(text)
    }
}
