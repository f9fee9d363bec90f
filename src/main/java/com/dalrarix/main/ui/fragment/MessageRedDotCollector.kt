/*
 * Shows or hides the message red dot to match each emitted flag.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.framework.ext.setVisibleOrGone

class MessageRedDotCollector(private val fragment: MainFragment) : kotlinx.coroutines.flow.FlowCollector<Boolean> {

    suspend fun updateMessageRedDot(visible: Boolean) {
        // When the binding or the dot view is null, the update is skipped.
        fragment.binding?.vMessageRedDot?.setVisibleOrGone(visible)
    }

    override suspend fun emit(value: Boolean) = updateMessageRedDot(value)
}
