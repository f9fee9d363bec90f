/*
 * Stores the text the dialog reports as lastText in the search repository, where a tab selection
 * later clears it.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.network.model.CustomDataItem

class LastTextCallback(
        private val fragment: SearchInfoFragment
) : (String, CustomDataItem?) -> Unit {
    override fun invoke(lastText: String, dataItem: CustomDataItem?) {
        fragment.searchRepository.lastText = lastText
    }
}
