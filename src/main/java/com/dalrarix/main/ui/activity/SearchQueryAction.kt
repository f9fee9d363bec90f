/*
 * A deferred search for a fixed query that calls SearchResultActivity.performSearch when invoked,
 * and is the callback handed to ensureLoggedIn.
 */
package com.dalrarix.main.ui.activity

class SearchQueryAction(
    private val activity: SearchResultActivity,
    private val query: String
) : Function0<Unit> {
    override fun invoke() {
        activity.performSearch(query)
    }
}
