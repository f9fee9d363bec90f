/*
 * Asks for confirmation before deleting a moment: confirming runs DeleteConfirmAction with the
 * captured fragment and item, and cancelling runs DismissDialogAction.
 */
package com.dalrarix.main.ui.activity

import androidx.fragment.app.FragmentActivity
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.network.params.TopicMomentContentItem
import res.ColorRes

/**
 * 弹出删除确认弹窗的 Action, 捕获 activity、fragment、item
 */
internal class DeleteMomentDialogAction(
    private val activity: FragmentActivity,
    private val fragment: TopicIntroFragment,
    private val item: TopicMomentContentItem
) : () -> Unit {

    override fun invoke() {
        // Each invoke builds and shows a new MessageDialog on the captured activity, with the
        // confirm text colored ColorRes.red.
        MessageDialog(activity)
            .setTitle("确定删除")
            .setMessage("是否确认要删除？")
            .setConfirmTextColor(ResourceUtils2.getColor(ColorRes.red))
            .setOnConfirm(DeleteConfirmAction(fragment, item))
            .setOnCancel(DismissDialogAction)
            .show()
    }
}
