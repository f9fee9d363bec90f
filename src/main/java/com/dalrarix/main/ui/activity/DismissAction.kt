/*
 * A function object that calls subscribeTopic on the given activity when invoked.
 */
package com.dalrarix.main.ui.activity

/**
 * 调用 subscribeTopic()
 */
class DismissAction(private val activity: TopicChatActivity) : () -> Unit {
    override fun invoke() {
        activity.subscribeTopic()
    }
}
