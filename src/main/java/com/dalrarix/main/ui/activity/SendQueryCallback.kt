/*
 * Forwards confirmed dialog text to the activity's search, passing null.
 */
package com.dalrarix.main.ui.activity

class SendQueryCallback(private val activity: SearchResultActivity) : Function1<String, Unit> {
    override fun invoke(it: String) {
        activity.search(it, null)
    }
}
