/*
 * After a rename, writes the new title into the book and refreshes that book's row in the
 * activity's adapter.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.model.BookshelfResp

internal class RenameCallback(
    private val book: BookshelfResp.Content,
    private val activity: BookGroupActivity,
) : (String) -> Unit {
    override fun invoke(newName: String) {
        book.title = newName
        // The row is found by id rather than by reference, so the row holding the same id is
        // redrawn.
        activity.bookAdapter.data.indexOfFirst { it.id == book.id }.let { index ->
            activity.bookAdapter.notifyItemChanged(index)
        }
    }
}
