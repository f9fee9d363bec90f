/*
 * Handles the confirm action of a text dialog: non-empty input creates a folder with that name,
 * and empty input shows a toast.
 */
package com.dalrarix.main.ui.activity

import toast.ToastUtils
import android.app.Dialog
import com.dalrarix.framework.utils.ResourceUtils2
import res.StringRes

class RenameDialogConfirm(
    private val activity: FileListActivity
) : Function2<Dialog?, String, Unit> {
    override fun invoke(dialog: Dialog?, inputText: String) {
        if (inputText.isNotEmpty()) {
            activity.createFolder(inputText)
        } else {
            ToastUtils.showToast(ResourceUtils2.getString(StringRes.name_cannot_be_empty))
        }
        // The dialog is dismissed in both branches, so an empty name also closes it.
        dialog?.dismiss()
    }
}
