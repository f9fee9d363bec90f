/*
 * Adapts the activity's handleAction to a three-argument callback, so a click on a think step
 * reports its message, the tapped TextItem and the position.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.bean.TextItem

class ThinkStepClickAction(
    private val activity: SearchChatActivity
) : (SearchMessage, TextItem, Int) -> Unit {
    override fun invoke(message: SearchMessage, textItem: TextItem, position: Int) {
        handleThinkStep(message, textItem, position)
    }

    fun handleThinkStep(message: SearchMessage, textItem: TextItem, position: Int) {
        activity.handleAction(message, textItem, position)
    }
}
