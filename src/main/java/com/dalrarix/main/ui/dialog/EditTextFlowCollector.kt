/*
 * Each emitted string replaces the input text and then clicks the send button, submitting it as if
 * typed.
 */
package com.dalrarix.main.ui.dialog

import kotlinx.coroutines.flow.FlowCollector

internal class EditTextFlowCollector(private val dialog: SendSearchDialog) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        dialog.binding.editText.setText(value)
        dialog.binding.ivSend.performClick()
    }
}
