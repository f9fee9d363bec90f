/*
 * Zero-argument callback that passes each invocation to the given activity's retry method.
 */
package com.dalrarix.main.ui.activity

class RetryAction(
    private val activity: TopicChatActivity
) : () -> Unit {

    override operator fun invoke() {
        activity.retry()
    }
}
