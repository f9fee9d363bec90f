package com.dalrarix.main.ui.dialog

/**
 * Refreshes the owner's UI whenever a string is delivered.
 */
internal class StringUpdateCallback(
    private val owner: GeneratePptInfoDialog,
) : (String) -> Unit {
    override fun invoke(text: String) {
        // The delivered text is unused; any value just triggers a refresh.
        owner.refreshUi()
    }
}
