package com.dalrarix.main.ui.activity

class DescriptionEditConfirm(
    private val byUser: String,
    private val activity: TopicManageActivity
) : (android.app.Dialog?, String) -> Unit {

    override fun invoke(dialog: android.app.Dialog?, text: String) {
        updateDescription(dialog, text)
    }

    /*
     * Applies the edited text when it differs from the current value, then closes the dialog.
     */
    private fun updateDescription(dialog: android.app.Dialog?, text: String) {
        // Unchanged text skips the view model update. The dialog is still closed, and a null
        // dialog is ignored.
        if (byUser != text) activity.mViewModel.changeByUser(text)
        dialog?.dismiss()
    }
}
