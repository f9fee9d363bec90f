package com.dalrarix.main.viewmodel

import api.ApiClient
import com.dalrarix.network.interceptor.ClientInfoUtils

/**
 * The request behind [SearchViewModel.requestSearchEngine]: the search group's session for another
 * engine ([engineType], [languageDomain]), shown as that engine's answer. Unless [forceRefresh], an
 * engine the page already shows is not asked again.
 */
internal fun EngineRequestBlock(
    engineType: String,
    languageDomain: String,
    viewModel: SearchViewModel,
    forceRefresh: Boolean,
): suspend () -> Unit = {
    if (forceRefresh || viewModel.searchType != engineType) {
        val resp = ApiClient.getService().getGroupSession(ClientInfoUtils.getToken(), viewModel.category, languageDomain, engineType)
        if (resp.isSuc) viewModel.searchByHistory(resp.data)
    }
}
