/*
 * Checks each requested search, a pair of search type and label, against daily quotas kept in
 * MmkvStore when the user is logged out. It starts the search if the request is allowed and then
 * realigns the tab strip. A blocked request calls callAdvanceMath instead of searching.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.main.databinding.ViewSearchInfoBinding
import com.dalrarix.main.utils.TimeUtils
import coroutine.CoroutineLauncher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import androidx.lifecycle.lifecycleScope
import toast.ToastUtils

class SearchParamsCollector(
    private val fragment: SearchInfoFragment,
    private val binding: ViewSearchInfoBinding
) :
    FlowCollector<Pair<String, String>> {
    override suspend fun emit(n: Pair<String, String>) {
        onSearchParams(n)
    }

    private suspend fun onSearchParams(n: Pair<String, String>) {
        // The *_net keys hold the limits; the local counters here are only read or reset, never
        // incremented.
        var webSearchCount = MmkvStore.instance.get("searchCount", 0) as Int
        var researchCount = MmkvStore.instance.get("researchCount", 0) as Int

        val webSearchCountNet =
            MmkvStore.instance.get("searchCount_net", 0) as Int

        val researchCountNet =
            MmkvStore.instance.get("researchCount_net", 0) as Int

        val currentTime = System.currentTimeMillis()

        // 持久化存储的时间
        val lastRecordedTime = MmkvStore.instance.get("lastRecordedTime", 0L) as Long

        // 如果是同一天，继续保持 SP 中的 webSearchCount
        val isSameDay = TimeUtils.isSameDay(currentTime, lastRecordedTime)
        // Logged-in users skip the quota gate. For others, a new day resets both stored counters
        // and records the current time.
        if (!LoginServiceProvider.isLogin()) {
            if (!isSameDay) {
                // 如果不是同一天，执行初始化操作，重置 SP 中的值为 0
                MmkvStore.instance.put("lastRecordedTime", currentTime)
                MmkvStore.instance.put("searchCount", 0)
                MmkvStore.instance.put("researchCount", 0)
                webSearchCount = 0
                researchCount = 0
            }

            // Research modes are blocked unless quota remains and the type is the current one or
            // podcast; e.g. researchCount 3 against limit 3 blocks, 2 against 3 passes.
            val researchModeCount =
                (getSearchViewModel(fragment).researchMode == "research" ||
                        getSearchViewModel(fragment).researchMode == "strong-research")
                        && !(researchCount < researchCountNet
                        && n.first in arrayOf(
                    getSearchViewModel(fragment).searchType,
                    "podcast"
                ))

            // Reaching the web limit blocks any mode, so a stored limit of 0 blocks every
            // logged-out search.
            val webTypeCount = webSearchCount >= webSearchCountNet

            if (researchModeCount || webTypeCount) {
                fragment.callAdvanceMath()
                // A blocked request for a different type moves the tab back to the position for
                // the current mode.
                if (getSearchViewModel(fragment).searchType
                    != n.first
                ) {
                    binding.layoutAnswerStatus.tabLayout.getTabAt(
                        fragment.callGetTabPositionForMode()
                    )?.select()
                }
                return
            }
        }

        getSearchViewModel(fragment).pendingSearchId = "web"
        // Podcast search in a research mode switches display mode to detail first; both branches
        // then run the same search on the saved question with history updated.
        if (getSearchViewModel(fragment).searchType == "podcast"
            && (getSearchViewModel(fragment).researchMode == "research"
                    || getSearchViewModel(fragment).researchMode == "strong-research")
        ) {
            ToastUtils.show("播客搜索暂不支持“研究模式”，已为您自动切换到“深入”模式")
            getSearchViewModel(fragment).displayMode = "detail"
            startSearch(
                fragment,
                getSearchViewModel(fragment).question,
                updateHistorySearch = true,
                searchType = n.first,
                label = n.second
            )
        } else {
            startSearch(
                fragment,
                getSearchViewModel(fragment).question,
                updateHistorySearch = true,
                searchType = n.first,
                label = n.second
            )
        }

        // After 500 ms, if the selected tab differs from getTabIndex, the tag is set to
        // "only_select", onItemIndexChanged runs and that tab is selected.
        CoroutineLauncher.launch(fragment.lifecycleScope) {
            delay(500)
            binding.layoutAnswerStatus?.tabLayout?.apply {
                if (fragment.getTabIndex != this.selectedTabPosition) {
                    tag = "only_select"
                    onItemIndexChanged(fragment, fragment.getTabIndex)
                    getTabAt(fragment.getTabIndex)?.select()
                }
            }
        }

    }
}
