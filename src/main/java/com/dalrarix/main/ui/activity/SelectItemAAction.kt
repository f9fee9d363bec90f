package com.dalrarix.main.ui.activity

/** The tab picked in the mind map and notes dialog (opened from a cached mind map) becomes current. */
class SelectItemAAction(private val activity: SearchChatActivity) : (Int) -> Unit {
    override fun invoke(index: Int) {
        activity.mViewModel.selectedIndex = index
    }
}
