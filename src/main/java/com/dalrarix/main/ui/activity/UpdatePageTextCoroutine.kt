/*
 * Makes the page number and indicator views fully opaque. After two seconds, it fades them out if
 * the given scope is still active.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.databinding.ActivityMetaPptBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

suspend fun updatePageTextCoroutine(binding: ActivityMetaPptBinding, scope: CoroutineScope) {
    binding.run {
        // The ?. calls skip any of these views that the binding does not contain.
        tvPage?.alpha = 1f
        flIndicator?.alpha = 1f
        tvPageLand2?.alpha = 1f
        delay(2000)
        // This checks the scope passed in, not the coroutine that is running this function.
        if (scope.isActive) {
            tvPage?.animate()?.alpha(0f)
            flIndicator?.animate()?.alpha(0f)
            tvPageLand2?.animate()?.alpha(0f)
        }
    }
}
