/*
 * Zero-argument function object, usable wherever a plain callback lambda is expected.
 */
package com.dalrarix.main.ui.activity

/**
 * AuthorEditDialogRef calls TopicInfoActivity.showAuthorEditDialog.
 */
class AuthorEditDialogRef(private val activity: TopicInfoActivity) : () -> Unit {
    override fun invoke() {
        activity.showAuthorEditDialog()
    }
}
