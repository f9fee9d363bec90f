/*
 * Dialog text callback: non-empty text creates a folder of that name through the activity, empty
 * text shows a warning toast, and the dialog is dismissed either way.
 */
package com.dalrarix.main.ui.activity

import android.app.Dialog
import com.dalrarix.framework.utils.ResourceUtils2
import res.StringRes
import toast.ToastUtils

class TextInputHandler(
    private val activity: FileListActivity
) : Function2<Dialog?, String, Unit> {
    override fun invoke(dialog: Dialog?, text: String) = handleTextInput(dialog, text).let { Unit }
    
    private fun handleTextInput(dialog: Dialog?, text: String) {
        // Whitespace-only text counts as non-empty here.
        if (text.isNotEmpty()) {
            activity.createFolder(text)
        } else {
            handleEmptyInputWarning()
        }
        dialog?.dismiss()
    }
    
    private fun handleEmptyInputWarning() {
        ToastUtils.showToast(ResourceUtils2.getString(StringRes.empty_input_warning))
    }
}
