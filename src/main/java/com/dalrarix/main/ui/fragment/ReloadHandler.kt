/*
 * Ignores the string and asks the fragment to refresh search UI, then mode UI.
 */
package com.dalrarix.main.ui.fragment

internal class ReloadHandler(private val fragment: MainFragment) : (String) -> Unit {
    override fun invoke(it: String) {
        fragment.updateSearchUi()
        fragment.refreshModeUi()
    }
}
