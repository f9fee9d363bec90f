/*
 * Forwards submitted bottom-input text to SearchResultActivity.search, passing null as the second
 * argument and ignoring the CustomDataItem it receives.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.model.CustomDataItem

class BottomInputSubmitAction(
    private val activity: SearchResultActivity
) : Function2<String, CustomDataItem?, Unit> {
    override fun invoke(lastText: String, customDataItem: CustomDataItem?) {
        activity.search(lastText, null)
    }
}
