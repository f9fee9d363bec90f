/*
 * Stores each topic search result in the view model, sets file ids derived from it, then logs it.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.SearchParams
import logging.AppLogger

class SearchResultCollector(private val activity: TopicInfoActivity) : kotlinx.coroutines.flow.FlowCollector<SearchParams.TopicSearchData> {
    override suspend fun emit(ret: SearchParams.TopicSearchData) {
        activity.mViewModel.setSearchData(ret)
        // Takes the first element of each topic row as its id, cast to String. A null topic list
        // yields an empty id list.
        activity.mViewModel.setFileIds(ret.data.topic?.map { it[0] as String } ?: ArrayList<String>().take(5))
        AppLogger.log(ret.toString())
    }
}
