/*
 * Dialog callback that asks the activity's view model to delete the selected items and then
 * dismisses the dialog.
 */
package com.dalrarix.main.ui.activity

import android.app.Dialog

class SelectedIdsSubmitter(
    private val activity: FileListActivity
) : Function1<Dialog?, Unit> {
    override fun invoke(dialog: Dialog?) = submitSelectedIds(dialog).let { Unit }
    
    private fun submitSelectedIds(dialog: Dialog?) {
        activity.viewModel.deleteFiles(activity.selectedItems)
        dialog?.dismiss()
    }
}
