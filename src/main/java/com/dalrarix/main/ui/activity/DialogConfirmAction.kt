/*
 * Dialog confirm handler: launches a lifecycle-scoped coroutine that emits a sending event. It
 * then dismisses the dialog at once, without waiting.
 */
package com.dalrarix.main.ui.activity

import android.app.Dialog
import androidx.lifecycle.lifecycleScope
import coroutine.CoroutineLauncher

internal class DialogConfirmAction(
    private val activity: TopicManageActivity
) : (Dialog?) -> Unit {
    override fun invoke(dialog: Dialog?) {
        CoroutineLauncher.launch(activity.lifecycleScope) {
            SecondFlowEmitter(activity).invoke()
        }
        dialog?.dismiss()
    }
}
