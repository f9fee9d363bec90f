/*
 * A send-search dialog callback that only saves the last typed text and ignores the item.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.model.CustomDataItem

class SearchResultActivityP1AAA(private val activity: SearchResultActivity) : Function2<String, CustomDataItem?, Unit> {
    override fun invoke(lastText: String, item: CustomDataItem?) {
        activity.mViewModel.saveSearchText(lastText)
    }
}
