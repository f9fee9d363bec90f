/*
 * Zero-argument action that opens the activity's more dialog.
 */
package com.dalrarix.main.ui.activity

private class ReloadAction(
    private val act: TopicChatActivity
) : () -> Unit {

    override fun invoke() {
        act.showMoreDialog()
    }
}
