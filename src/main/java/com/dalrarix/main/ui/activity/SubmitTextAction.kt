/*
 * Sends the captured text through the fragment's view model each time it is invoked.
 */
package com.dalrarix.main.ui.activity

/**
 * 发送文本的 Action, 捕获 fragment、text
 */
internal class SubmitTextAction(
    private val fragment: TopicIntroFragment,
    private val text: String
) : () -> Unit {

    override fun invoke() {
        fragment.topicViewModel.sendMessage(text)
    }
}
