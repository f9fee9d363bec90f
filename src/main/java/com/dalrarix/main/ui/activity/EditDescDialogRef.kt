package com.dalrarix.main.ui.activity

/**
 * EditDescDialogRef forwards a position to TopicInfoActivity.showEditDescDialog.
 */
class EditDescDialogRef(private val activity: TopicInfoActivity) : (Int) -> Unit {
    /**
     * The position is handed to showEditDescDialog unchanged.
     */
    override fun invoke(position: Int) {
        activity.showEditDialog(position)
    }
}
