/*
 * Binds a message and its list position into a no-argument callback that opens the activity's
 * options dialog for that item.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.bean.SearchMessage

class HandleItemAction(
    private val activity: SearchChatActivity,
    private val item: SearchMessage,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        handleItemAction()
    }

    fun handleItemAction() {
        activity.showOptionsDialog(item, position)
    }
}
