/*
 * Opens the voice input dialog on the activity's fragment manager. Its result goes to
 * SearchTextCallback, which opens the activity's search info for the text.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.ui.dialog.VoiceInputDialog

class SearchDialogAction(private val activity: TopicInfoActivity) : (() -> Unit) {
    override fun invoke() {
        showSearchDialog()
    }

    private fun showSearchDialog() {
        VoiceInputDialog.show(
            activity.supportFragmentManager,
            onResult = SearchTextCallback(activity)
        )
    }
}
