package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.SearchParams

/** A tapped source of an answer. */
class ReferenceClickHandler(private val activity: SearchChatActivity) : (SearchParams.ReferenceItem, Int) -> Unit {
    override fun invoke(item: SearchParams.ReferenceItem, position: Int) {
        activity.handleReferenceClick(item, position)
    }
}
