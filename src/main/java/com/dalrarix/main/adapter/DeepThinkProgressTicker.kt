/*
 * Moves the deep-think progress bar forward one step every 6 seconds, capped at 95, until the
 * scope stops; from 0 the cap takes 95 ticks, about 9.5 minutes.
 */
package com.dalrarix.main.adapter

import com.dalrarix.main.databinding.ItemSearchChatBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** 深度思考进度条每 6 秒前进一格，最多到 95。 */
internal suspend fun DeepThinkProgressTicker(
    binding: ItemSearchChatBinding,
    scope: CoroutineScope,
) {
    while (scope.isActive) {
        val pb = binding.clDeepThinkCard.pbThink
        pb.setProgress((pb.progress + 1).coerceAtMost(95), true)
        delay(6000)
    }
}
