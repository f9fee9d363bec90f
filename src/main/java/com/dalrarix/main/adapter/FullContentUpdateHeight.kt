/*
 * Applies a newly measured content height to the current message. If the answer has ended, it
 * saves the message in a coroutine on the adapter's scope, then asks the WebView to lay out again.
 */
package com.dalrarix.main.adapter

import com.dalrarix.framework.ext.dp
import kotlin.math.abs
import coroutine.CoroutineLauncher

internal class FullContentUpdateHeight(
    private val owner: SearchChatAdapter.FullContentInterface,
    private val newHeight: Int,
    private val adapter: SearchChatAdapter,
) :
    Function1<Boolean, Unit> {
    override fun invoke(flag: Boolean) {
        val message = owner.currentMessage() ?: return
        // Ignore changes under 20px and sudden collapses to below 100dp
        if (PageUtils.isPositiveWithFlag(newHeight, flag)
            && abs(newHeight - message.finalHtmlHeight) >= 20
        ) {
            // For example, with dp(100) at 300px and a stored height of 1500, a new height of 200
            // is rejected, since it is under 300 and shrinks by 1300. A new height of 600 is
            // accepted.
            if (newHeight >= dp(100) || message.finalHtmlHeight - newHeight <= 1000) {
                message.finalHtmlHeight = newHeight
                if (message.isAnswerEnd) CoroutineLauncher.launch(adapter.scope) {
                    saveMessageCoroutine(message)
                }
                owner.webView.requestLayout()
            }
        }
    }
}
