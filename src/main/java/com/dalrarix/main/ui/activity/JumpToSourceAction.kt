/*
 * Forwards clicks on a search reference and its position to the activity's handleReferenceClick,
 * so adapters can take it as a plain two-argument function.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.SearchParams

class JumpToSourceAction(
    private val activity: SearchChatActivity
) : (SearchParams.ReferenceItem, Int) -> Unit {
    override fun invoke(item: SearchParams.ReferenceItem, position: Int) {
        jumpToSource(item, position)
    }

    fun jumpToSource(item: SearchParams.ReferenceItem, position: Int) {
        activity.handleReferenceClick(item, position)
    }
}
