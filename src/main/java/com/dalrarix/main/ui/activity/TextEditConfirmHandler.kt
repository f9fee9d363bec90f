package com.dalrarix.main.ui.activity


/**
 * TextEditConfirmHandler encapsulates handling of the onConfirm callback.
 * It checks if the edit text differs from byUser and conditionally calls mViewModel.changeByUser.
 */
class TextEditConfirmHandler(
    private val byUser: String,
    private val activity: TopicInfoActivity
) {
    fun applyEditedText(dialog: android.app.Dialog?, editedText: String) {
        // changeByUser runs only when the text changed. The dialog is dismissed either way.
        if (byUser != editedText) {
            activity.mViewModel.changeByUser(editedText)
        }
        dialog?.dismiss()
    }
}
