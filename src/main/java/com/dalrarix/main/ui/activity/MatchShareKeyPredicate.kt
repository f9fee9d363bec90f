/*
 * Predicate that matches bookshelf content whose shareKey equals the key fixed at construction.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.model.BookshelfResp

internal class MatchShareKeyPredicate(
    private val key: String,
) : (BookshelfResp.Content) -> Boolean {
    override fun invoke(it: BookshelfResp.Content): Boolean = it.shareKey == key
}
