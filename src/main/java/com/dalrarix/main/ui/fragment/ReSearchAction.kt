/*
 * Restarts the streaming search with the view model's current query, question, type, scopes and
 * uuid, then expands the outline.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.network.params.SearchParams

class ReSearchAction(
    private val fragment: SearchInfoFragment
) : Function0<Unit> {

    override fun invoke() {
        // 检查是否正在请求中
        if (fragment.isRequestInProgress()) return

        // The language is read from app preferences at the moment of the call, so the new stream
        // follows the current language setting.
        fragment.searchViewModel.startStreamWithDefaults(
            SearchParams.SearchStreamParams(
                query = fragment.searchViewModel.getQuery(),
                question = fragment.searchViewModel.question,
                searchType = fragment.searchViewModel.searchType,
                shouldUpdateRadio = fragment.searchViewModel.shouldUpdateRadio(),
                lang = AppPreferences.instance.lang,
                scopes = fragment.searchViewModel.getSearchScopeOrDefault(),
                uuid = fragment.searchViewModel.currentUuid
            )
        )

        // Runs only when a new stream has been started, because the early return above skips it.
        fragment.setOutlineExpanded(true)
    }
}
