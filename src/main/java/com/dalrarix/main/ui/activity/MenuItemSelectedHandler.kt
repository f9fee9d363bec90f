/*
 * Maps a menu index to a group action on the activity: index 0 renames the group, index 1 confirms
 * deletion, and any other index does nothing.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.ui.dialog.BookGroupDeleteDialog

internal class MenuItemSelectedHandler(
    private val activity: BookGroupActivity,
) : (Int) -> Unit {
    override fun invoke(menuIndex: Int) {
        when (menuIndex) {
            // On success the new name becomes groupTitle and also replaces the text in the title
            // bar.
            0 -> activity.showRenameDialog(activity.parentId, activity.groupTitle, true) {
                activity.groupTitle = it
                activity.mBinding.tvTitle.text = it
            }
            1 -> {
                // The dialog's answer becomes the flag for deleteBookGroup, which is true only
                // when the answer is 1.
                val dialog = BookGroupDeleteDialog(activity) { deleteBooks ->
                    activity.deleteBookGroup(deleteBooks == 1)
                }
                dialog.show()
            }
        }
    }
}
