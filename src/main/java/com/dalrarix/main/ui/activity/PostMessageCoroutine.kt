/*
 * Replays view-model state into the activity: the title, the current chapter, then each pending
 * message, which is marked sent before sending so it goes out once.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.valueOrNull

import kotlinx.coroutines.delay

internal class PostMessageCoroutine(private val activity: MetaPptActivity) {

    suspend fun execute() {
        if (activity.isExiting.get()) return
        activity.updateTitle(activity.mViewModel.pptData.title)
        activity.mViewModel.chapterFlow.valueOrNull()?.let {
            activity.showChapter(it)
        }
        activity.mViewModel.messagesFlow.valueOrNull()?.forEach { msg ->
            if (!activity.isExiting.get() && !msg.hasSent) {
                msg.hasSent = true
                activity.sendPptMessage(msg.message)
            }
        }
        val currentPage = activity.mViewModel.pageState.valueOrNull() ?: return
        val isScrolling = currentPage.isWebShowAnim
        // This needs a page with an animation and a non-null isWebShowAnim; it then waits 500 ms
        // and checks for exiting again before showing the animation.
        if (!currentPage.hasAnim || isScrolling == null) return
        delay(500)
        if (activity.isExiting.get()) return
        activity.showAnim(isScrolling)
    }
}
