package com.dalrarix.main.ui.activity

/** The tab picked in the mind map and notes dialog (opened after loading the mind map) becomes current. */
class SelectItemBAction(private val activity: SearchChatActivity) : (Int) -> Unit {
    override fun invoke(index: Int) {
        activity.mViewModel.selectedIndex = index
    }
}
