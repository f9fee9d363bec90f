/*
 * Records the top-input source before handing the text and engine type to the activity's search.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.utils.QuoteUtils

class SearchResultActivityP1C(private val activity: SearchResultActivity) : Function2<String, String?, Unit> {
    override fun invoke(it: String, engineType: String?) {
        QuoteUtils.trackSource("searchDetailTopInput")
        activity.search(it, engineType)
    }
}
