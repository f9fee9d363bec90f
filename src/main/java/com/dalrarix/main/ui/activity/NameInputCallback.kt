/*
 * Handles text from a name-input dialog: non-empty text is passed to renameFile, and empty text
 * shows a name-required toast.
 */
package com.dalrarix.main.ui.activity

import android.app.Dialog
import com.dalrarix.framework.utils.getString
import res.StringRes
import toast.ToastUtils

class NameInputCallback(private val activity: FileListActivity) : (Dialog?, String) -> Unit {
    override fun invoke(dialog: Dialog?, text: String) {
        onNameEntered(dialog, text)
    }

    fun onNameEntered(dialog: Dialog?, text: String) {
        if (text.isNotEmpty()) {
            activity.renameFile(text)
        } else {
            ToastUtils.EventBusHelper.showToast(StringRes.nameRequired.getString())
        }
        // Dismissed in both branches. Whitespace-only text counts as non-empty and is passed on
        // for renaming.
        dialog?.dismiss()
    }
}
