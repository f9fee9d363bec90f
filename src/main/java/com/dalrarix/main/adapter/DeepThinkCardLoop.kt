/*
 * Rotates the card text through the link titles of the newest step's last question, one title per
 * second, and checks every 500 ms until links exist.
 */
package com.dalrarix.main.adapter

import com.dalrarix.main.databinding.ViewDeepThinkCardBinding
import com.dalrarix.network.bean.TopicMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.runDeepThinkCardLoop(
    item: TopicMessage,
    binding: ViewDeepThinkCardBinding
) {
    var i = 0
    while (isActive) {
        val links = item.content?.extra?.thinkSearchStepMetas?.lastOrNull()?.questions?.lastOrNull()?.links
        if (links.isNullOrEmpty()) {
            delay(500)
            continue
        }
        // The modulo keeps the ever-growing counter in range even when the link list changes; for
        // example, an i of 5 with three links shows index 2.
        binding.tvContent.text = links[i % links.size].title
        i++
        delay(1000)
    }
}
