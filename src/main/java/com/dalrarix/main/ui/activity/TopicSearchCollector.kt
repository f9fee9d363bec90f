/*
 * Stores incoming search data in the view model, derives file ids from it and then logs the data.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.SearchParams
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

// 主题搜索收集器类
internal class TopicSearchCollector(private val activity: TopicManageActivity) : FlowCollector<SearchParams.TopicSearchData> {

    override suspend fun emit(value: SearchParams.TopicSearchData) {
        handleSearchData(value)
    }

    private suspend fun handleSearchData(data: SearchParams.TopicSearchData) {
        activity.mViewModel.setSearchData(data)
        // The first element of each topic entry is cast to String as its id, and a null topic list
        // yields an empty id list.
        val ids = data.data.topic?.map { it[0] as String } ?: emptyList()
        activity.mViewModel.setFileIds(ids)
        AppLogger.log(data.toString())
    }
}
