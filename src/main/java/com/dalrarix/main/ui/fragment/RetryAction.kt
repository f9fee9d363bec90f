/*
 * On retry, rebuilds the mode UI through the fragment's refreshModeUi.
 */
package com.dalrarix.main.ui.fragment

class RetryAction(private val fragment: MainFragment) : () -> Unit {

    fun onRetry() {
        fragment.refreshModeUi()
    }

    override fun invoke() = onRetry()
}
