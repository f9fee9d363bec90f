package com.dalrarix.main.ui.dialog

import kotlinx.coroutines.delay

/**
 * Notifies callback(1) and dismisses; after a 100 ms delay, sets the thinking
 * flag and clears reference loading on the search view model.
 */
internal suspend fun GeneratePptInfoDialog.delayedDismissCoroutine() {
    callback?.invoke(1)
    dismissDialog()
    // The flags change only after the 100 ms pause, once dismissal has already begun.
    delay(100L)
    searchViewModel.thinkingFlag.value = true
    searchViewModel.referenceLoading.value = false
}
