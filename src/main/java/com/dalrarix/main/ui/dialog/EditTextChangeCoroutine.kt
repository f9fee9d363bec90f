/*
 * Waits 500 ms, then has the dialog recompute its search state.
 */
package com.dalrarix.main.ui.dialog

import kotlinx.coroutines.delay

internal suspend fun editTextChangeCoroutine(dialog: SendSearchDialog) {
    delay(500)
    dialog.updateSearchState()
}
