/*
 * Deferred action that opens the activity's search for the item fixed at construction.
 */
package com.dalrarix.main.ui.activity

internal class OpenItemAction(
    private val activity: BookGroupActivity,
    private val item: String,
) : () -> Unit {
    override fun invoke() {
        activity.openSearch(item)
    }
}
