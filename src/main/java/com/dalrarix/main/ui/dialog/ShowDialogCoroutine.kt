/*
 * After 300 ms, starts a PC-mode search session whose result re-queries templates and refocuses
 * the input.
 */
package com.dalrarix.main.ui.dialog

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.delay

internal suspend fun showDialogCoroutine(dialog: SendSearchDialog, activity: FragmentActivity) {
    delay(300)
    SearchSession(activity, isPc = true, onResult = DialogResultCallbackNested(dialog)).start()
}
