/*
 * A callback that saves the last typed text in the view model and ignores the item.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.model.CustomDataItem

class SearchResultActivityP1B(private val activity: SearchResultActivity) : Function2<String, CustomDataItem?, Unit> {
    override fun invoke(lastText: String, item: CustomDataItem?) {
        activity.mViewModel.saveSearchText(lastText)
    }
}
