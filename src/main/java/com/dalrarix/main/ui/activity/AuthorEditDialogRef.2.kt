/*
 * Wraps showAuthorEditDialog as a () -> Unit so the author-edit dialog can be passed as a
 * callback.
 */
package com.dalrarix.main.ui.activity

class AuthorEditDialogRef(
    private val activity: TopicManageActivity
) : () -> Unit {

    private fun onAuthorEditClick() {
        activity.showAuthorEditDialog()
    }

    override fun invoke() {
        onAuthorEditClick()
    }
}
