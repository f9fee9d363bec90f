package com.dalrarix.main.ui.activity

import android.app.Dialog
import androidx.fragment.app.FragmentActivity
import com.dalrarix.common.dialog.MessageDialog

/**
 * Asks before a book group is removed. Confirm removes the group only ([onConfirm] gets false: its
 * documents go back to the bookshelf); cancel hands the dialog to [onCancel].
 */
class BookGroupAlertDialog(
    activity: FragmentActivity,
    onConfirm: (deleteBook: Boolean) -> Unit,
    onCancel: (Dialog) -> Unit,
) {
    private val dialog = MessageDialog(activity)
        .setTitle("删除分组")
        .setMessage("分组删除后，组内文档将移回书架")
        .setOnConfirm { onConfirm(false); it?.dismiss() }
        .setOnCancel(onCancel)

    fun show() = dialog.show()
}
