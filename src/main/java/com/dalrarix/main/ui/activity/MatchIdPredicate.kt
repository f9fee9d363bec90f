/*
 * Predicate that matches bookshelf content whose id equals the id fixed at construction.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.model.BookshelfResp

internal class MatchIdPredicate(
    private val id: String,
) : (BookshelfResp.Content) -> Boolean {
    override fun invoke(it: BookshelfResp.Content): Boolean = it.id == id
}
