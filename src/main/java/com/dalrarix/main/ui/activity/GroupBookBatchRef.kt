/*
 * Function object bound to one activity that hands the chosen target group to its groupBookBatch.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.model.BookshelfResp

internal class GroupBookBatchRef(
    private val activity: BookGroupActivity,
) : (BookshelfResp.Content) -> Unit {
    override fun invoke(targetGroup: BookshelfResp.Content) {
        activity.groupBookBatch(targetGroup)
    }
}
