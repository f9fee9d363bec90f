/*
 * Nudges the deep-think progress bar up by one every six seconds, stopping at 95, until the
 * coroutine is cancelled.
 */
package com.dalrarix.main.adapter

import com.dalrarix.main.databinding.LayoutTopicChatBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.runProgressIncrementer(
    binding: LayoutTopicChatBinding
) {
    while (isActive) {
        val pb = binding.clDeepThinkCard.pbThink
        pb.setProgress((pb.progress + 1).coerceAtMost(95), true)
        delay(6000)
    }
}
