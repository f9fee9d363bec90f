/*
 * Reloads the think web view, but only from an active scope and while the device has a network
 * connection.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.framework.utils.NetworkUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

private fun CoroutineScope.reloadThinkWebView(fragment: SearchInfoFragment) {
    // This check avoids touching the fragment's activity once the scope has been cancelled.
    if (!isActive) return
    if (NetworkUtils.isConnected(fragment.requireActivity())) {
        // Nothing happens if the binding or any nested view in this chain is null.
        fragment.getSearchInfoBinding()?.flThink?.thinkWebView?.reload()
    }
}
