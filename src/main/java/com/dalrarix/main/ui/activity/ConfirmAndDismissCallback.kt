/*
 * Handles a dialog confirm by emitting Unit on the view model's sendingFlow in the activity's
 * lifecycle scope, then dismissing the dialog.
 */
package com.dalrarix.main.ui.activity

import android.app.Dialog
import androidx.lifecycle.lifecycleScope
import coroutine.CoroutineLauncher

/**
 * 向 sendingFlow 发射 true 并关闭 Dialog。
 */
internal class ConfirmAndDismissCallback(
    private val activity: TopicInfoActivity,
) : (Dialog?) -> Unit {
    override fun invoke(dialog: Dialog?) {
        CoroutineLauncher.launch(activity.lifecycleScope) {
            activity.mViewModel.sendingFlow.emit(Unit)
        }
        // With a null dialog the emit still runs and nothing is dismissed.
        dialog?.dismiss()
    }
}
