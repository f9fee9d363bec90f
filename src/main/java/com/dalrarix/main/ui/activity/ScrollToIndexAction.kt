/*
 * Callback that passes an index to the activity's scrollToIndex.
 */
package com.dalrarix.main.ui.activity

internal class ScrollToIndexAction(private val activity: VoiceAnswerActivity) : (Int) -> Unit {
    override fun invoke(index: Int) {
        activity.scrollToIndex(index)
    }
}
