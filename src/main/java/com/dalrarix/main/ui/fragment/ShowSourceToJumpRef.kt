/*
 * Adapts the fragment's showSourceToJump into a two-argument callback, passing the reference item
 * and position through unchanged.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.network.params.SearchParams

private class ShowSourceToJumpRef(
    private val receiver: TopicChatFragment
) : (SearchParams.ReferenceItem, Int) -> Unit {
    override fun invoke(ref: SearchParams.ReferenceItem, pos: Int) {
        receiver.showSourceToJump(ref, pos)
    }
}
