/*
 * Sends each non-empty emitted text through the activity once login is ensured; empty strings are
 * dropped without a login prompt.
 */
package com.dalrarix.main.ui.activity

import kotlinx.coroutines.flow.FlowCollector

class TextCollector(
    private val activity: MetaPptActivity
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        handleText(value)
    }
    
    private fun handleText(value: String) {
        if (value.isNotEmpty()) {
            activity.requireLogin {
                activity.sendText(value)
            }
        }
    }
}
