/*
 * Behaves the same as SelectFirstItemAction: stores the index in selectedIndex and updates the
 * mind button.
 */
package com.dalrarix.main.ui.activity

class SelectSecondItemAction(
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
