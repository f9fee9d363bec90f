/*
 * Cycles the card's text through the link titles of the newest deep-think question, re-reading the
 * message on each pass so links that arrive later are picked up; tick loops until the given scope
 * is no longer active.
 */
package com.dalrarix.main.adapter

import com.dalrarix.main.databinding.ViewDeepThinkCardBinding
import com.dalrarix.network.bean.SearchMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class DeepThinkCardTicker(
    private val item: SearchMessage,
    private val binding: ViewDeepThinkCardBinding
) {
    suspend fun tick(scope: CoroutineScope) {
        var index = 0
        while (scope.isActive) {
            // Links of the latest question of the latest deep-think step
            val links = item.content?.extra?.thinkSearchStepMetas?.lastOrNull()
                ?.questions?.lastOrNull()?.links
            if (!links.isNullOrEmpty()) {
                // index only grows and is wrapped by modulo, so with 3 links the titles shown each
                // second are 0, 1, 2, 0, and so on.
                binding.tvContent.setText(links.getOrNull(index % links.size)?.title)
                index++
                delay(1000L)
            } else {
                // With no links yet, it checks again twice as often until some appear.
                delay(500L)
            }
        }
    }
}
