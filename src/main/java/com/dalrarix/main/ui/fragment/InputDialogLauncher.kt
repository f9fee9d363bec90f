/*
 * Opens a SendSearchDialog in non-edit mode pre-filled with the given input, wiring
 * LastTextCallback to store the reported text and SearchTitleCallback to run the search.
 */
package com.dalrarix.main.ui.fragment

import androidx.fragment.app.FragmentActivity
import com.dalrarix.main.ui.dialog.SendSearchDialog

class InputDialogLauncher(
        private val activity: FragmentActivity,
        private val fragment: SearchInfoFragment
) : (String) -> Unit {
    override fun invoke(input: String) {
        // The repository's inputText comes first; only when it is empty does the view model's
        // query become the dialog's last text.
        val lastText = fragment.searchRepository.inputText.ifEmpty {
            fragment.searchViewModel.query
        }
        val lastTextCallback = LastTextCallback(fragment)
        val searchTitleCallback = SearchTitleCallback(fragment)
        SendSearchDialog(
                activity,
                lastText,
                initialText = input,
                isEditMode = false,
                onLastTextChange = lastTextCallback,
                onSearch = searchTitleCallback
        ).show()
    }
}
