/*
 * Resets file selection from a dialog callback: the adapter set and the activity list are both
 * emptied, rows redrawn, the bottom menu shown for the empty list, and the dialog closed if
 * non-null.
 */
package com.dalrarix.main.ui.activity

import android.app.Dialog

class ClearSelectionCallback(private val activity: FileListActivity) : (Dialog?) -> Unit {
    override fun invoke(dialog: Dialog?) {
        onClearSelection(dialog)
    }

    fun onClearSelection(dialog: Dialog?) {
        activity.fileAdapter.selectedFiles.clear()
        activity.selectedItems = arrayListOf()
        activity.fileAdapter.notifyDataSetChanged()
        activity.updateBottomMenu(activity.selectedItems)
        dialog?.dismiss()
    }
}
