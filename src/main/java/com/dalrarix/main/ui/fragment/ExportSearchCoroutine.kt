/*
 * Asks the API about the current search by its id, and on success opens a new search-info screen
 * from the repository's settings and closes the current activity, otherwise shows the server's
 * error message.
 */
package com.dalrarix.main.ui.fragment

import api.ApiClient
import com.dalrarix.common.model.Search
import com.dalrarix.common.provider.MainServiceProvider
import toast.ToastUtils

suspend fun ExportSearchCoroutine(fragment: SearchInfoFragment) {
    // Suspends until the server replies, and the outcome is decided only by isCodeSuc on that
    // response.
    val response = ApiClient.getService().requestById(fragment.searchViewModel.getSearchId())
    if (response.isCodeSuc()) {
        MainServiceProvider.toSearchInfo(
            fragment.requireActivity(),
            fragment.loginLauncher,
            Search.Base(
                fragment.searchRepository.getTags()[0],
                fragment.searchRepository.getEngineType(),
                mode = fragment.searchRepository.getMode(),
                scholarEnabled = fragment.searchRepository.getScholarEnabled()
            ),
            needRefreshHome = false,
            fromWhereCode = 0
        )
        // Finishes the current activity after the new screen is requested, and skips this if the
        // fragment is no longer attached to an activity.
        fragment.activity?.finish()
    } else {
        ToastUtils.show(response.errMsg)
    }
}
