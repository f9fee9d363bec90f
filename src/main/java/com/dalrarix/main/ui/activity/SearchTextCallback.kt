/*
 * Forwards the text entered in the voice input dialog to the activity's search info.
 */
package com.dalrarix.main.ui.activity

class SearchTextCallback(private val activity: TopicInfoActivity) : ((String) -> Unit) {
    override fun invoke(searchText: String) {
        activity.openSearchInfo(searchText)
    }
}
