/*
 * Asks for confirmation before ignoring a moment's question: confirming runs IgnoreConfirmAction
 * with the captured fragment and item, and cancelling runs IgnoreDismissDialogAction.
 */
package com.dalrarix.main.ui.activity

import androidx.fragment.app.FragmentActivity
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.network.params.TopicMomentContentItem
import res.ColorRes

/**
 * 弹出忽略确认弹窗的 Action, 捕获 activity、fragment、item
 */
internal class IgnoreMomentDialogAction(
    private val activity: FragmentActivity,
    private val fragment: TopicIntroFragment,
    private val item: TopicMomentContentItem
) : () -> Unit {

    override fun invoke() {
        // Each invoke builds and shows a new MessageDialog on the captured activity, with its
        // confirm text in ColorRes.red.
        MessageDialog(activity)
            .setTitle("确定忽略")
            .setMessage("忽略后，该提问将被收到问答中")
            .setConfirmTextColor(ResourceUtils2.getColor(ColorRes.red))
            .setOnConfirm(IgnoreConfirmAction(fragment, item))
            .setOnCancel(IgnoreDismissDialogAction)
            .show()
    }
}
