/*
 * Records a chosen index in the view model's selectedIndex, then refreshes the mind button for
 * that same index.
 */
package com.dalrarix.main.ui.activity

class SelectFirstItemAction(
    private val activity: SearchChatActivity
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        selectItem(index)
    }

    fun selectItem(index: Int) {
        activity.mViewModel.selectedIndex = index
        activity.updateMindButton(index)
    }
}
