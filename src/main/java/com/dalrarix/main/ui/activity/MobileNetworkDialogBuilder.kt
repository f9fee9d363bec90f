/*
 * Builds and shows a confirmation dialog asking whether to continue downloading on a mobile
 * network. Confirming runs the supplied download lambda, and cancelling only closes the dialog.
 */
package com.dalrarix.main.ui.activity

import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.framework.base.BaseDialog
import kotlinx.coroutines.launch

class MobileNetworkDialogBuilder(
    private val activity: FileListActivity,
    private val runDownload: suspend () -> Any?
) {
    fun build(): BaseDialog {
        return MessageDialog(activity)
            .setTitle("提示")
            .setMessage("当前处于移动网络，是否继续下载？")
            .setConfirmText("继续下载")
            .setCancelText("取消")
            .setOnConfirm { dialog ->
                dialog?.dismiss()
                // Launched in the activity's lifecycleScope, so the download is cancelled if the
                // activity is destroyed.
                activity.lifecycleScope.launch { runDownload() }
            }
            .setOnCancel { dialog ->
                dialog?.dismiss()
            }
            .show()!!
    }
}
