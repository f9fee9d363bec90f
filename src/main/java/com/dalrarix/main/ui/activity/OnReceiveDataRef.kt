/*
 * Suspending adapter that forwards a pair of a string and a possibly null bookshelf response to
 * the activity's onBookshelfResult.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.model.BookshelfResp

internal class OnReceiveDataRef(
    private val activity: BookGroupActivity,
) {
    suspend operator fun invoke(bookshelf: Pair<String, BookshelfResp?>) {
        activity.onBookshelfResult(bookshelf)
    }
}
