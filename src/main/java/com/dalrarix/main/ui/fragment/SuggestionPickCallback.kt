/*
 * Saves the picked text as the repository's last text; the chosen item is ignored.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.network.model.CustomDataItem

class SuggestionPickCallback(private val fragment: SearchInfoFragment) : (String, CustomDataItem?) -> Unit {
    override fun invoke(lastText: String, item: CustomDataItem?) {
        getSearchRepository(fragment).updateLastText(lastText)
    }
}
