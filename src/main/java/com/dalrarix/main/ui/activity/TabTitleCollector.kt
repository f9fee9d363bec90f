/*
 * Each emitted tab value restarts a detail search on the current chat's question text, then
 * refreshes item 0 with the "selectTab" payload.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.utils.QuoteUtils
import kotlinx.coroutines.flow.FlowCollector

class TabTitleCollector(val activity: SearchChatActivity) : FlowCollector<String> {
        override suspend fun emit(value: String) {
            activity.startSearch(QuoteUtils.getQuestionText(activity.mViewModel.currentChat.title), value, "detail")
            activity.chatAdapter.notifyItemChanged(0, "selectTab")
        }
    }
