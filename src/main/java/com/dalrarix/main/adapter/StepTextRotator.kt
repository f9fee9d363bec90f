/*
 * Cycles the single step label through the steps every two seconds, starting from the last step
 * and removing check-mark symbols.
 */
package com.dalrarix.main.adapter

import com.dalrarix.main.databinding.LayoutTopicChatBinding
import com.dalrarix.network.bean.TextItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.runStepTextRotator(
    steps: List<TextItem>,
    binding: LayoutTopicChatBinding
) {
    var index = (steps.size - 1).coerceAtLeast(0)
    while (isActive) {
        binding.tvThinkStepSingle.text =
            steps.getOrNull(index)?.text?.replace("☑", "")?.trim().orEmpty()
        // coerceAtLeast(1) prevents division by zero on an empty list, in which case getOrNull
        // yields blank text.
        index = (index + 1) % steps.size.coerceAtLeast(1)
        delay(2000)
    }
}
