/*
 * Confirm handler for the delete dialog: hands the captured item to the fragment's onMomentClick,
 * then dismisses the dialog if one was passed.
 */
package com.dalrarix.main.ui.activity

import android.app.Dialog
import com.dalrarix.network.params.TopicMomentContentItem

/**
 * 删除确认点击的 Action, 捕获 fragment、item
 */
internal class DeleteConfirmAction(
    private val fragment: TopicIntroFragment,
    private val item: TopicMomentContentItem
) : (Dialog?) -> Unit {

    override fun invoke(confirmDialog: Dialog?) {
        fragment.onMomentClick(item)
        confirmDialog?.dismiss()
    }
}
