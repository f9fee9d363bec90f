/*
 * Runs after a selection change: if the adapter is still in select mode, the activity's options
 * are refreshed; otherwise the activity leaves manage mode.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.adapter.BookshelfAdapter

internal class ToggleSelectionAction(
    private val adapter: BookshelfAdapter,
    private val activity: BookGroupActivity,
) : () -> Unit {
    override fun invoke() {
        if (adapter.selectMode) {
            activity.updateOptionsVisibility()
        } else {
            activity.exitManageMode()
        }
    }
}
