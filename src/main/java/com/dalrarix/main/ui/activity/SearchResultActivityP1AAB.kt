/*
 * A search callback that records the top-input source, then runs the search with the given engine
 * type.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.utils.QuoteUtils

class SearchResultActivityP1AAB(private val activity: SearchResultActivity) : Function2<String, String?, Unit> {
    override fun invoke(it: String, engineType: String?) {
        QuoteUtils.trackSource("searchDetailTopInput")
        activity.search(it, engineType)
    }
}
