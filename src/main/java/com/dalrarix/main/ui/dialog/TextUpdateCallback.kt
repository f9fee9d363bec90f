/*
 * Ignores the updated text and re-runs the dialog's mode setup.
 */
package com.dalrarix.main.ui.dialog

internal class TextUpdateCallback(private val dialog: SendSearchDialog) : (String) -> Unit {
    override fun invoke(text: String) = dialog.setupMode()
}
