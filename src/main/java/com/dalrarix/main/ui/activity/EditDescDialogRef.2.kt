/*
 * Adapts showEditDescDialog to an (Int) -> Unit, forwarding the received index unchanged.
 */
package com.dalrarix.main.ui.activity

class EditDescDialogRef(
    private val activity: TopicManageActivity
) : (Int) -> Unit {

    private fun onEditDescSelected(index: Int) {
        activity.showEditDescDialog(index)
    }

    override fun invoke(index: Int) {
        onEditDescSelected(index)
    }
}
