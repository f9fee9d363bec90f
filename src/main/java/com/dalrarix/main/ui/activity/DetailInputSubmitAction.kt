/*
 * Handles a submit from the detail bottom input by recording the tracking source first and then
 * running a search that carries the given session id.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.utils.QuoteUtils

class DetailInputSubmitAction(
    private val activity: SearchResultActivity
) : Function2<String, String?, Unit> {
    override fun invoke(text: String, sessionId: String?) {
        QuoteUtils.trackSource("searchDetailBottomInput")
        activity.performSearch(text, sessionId = sessionId)
    }
}
