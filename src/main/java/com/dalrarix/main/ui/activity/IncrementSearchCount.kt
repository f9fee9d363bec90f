/*
 * Callback that increments a shared counter, persists it under "searchCount" in MmkvStore, then
 * sends the query.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.utils.MmkvStore
import kotlin.jvm.internal.Ref

class IncrementSearchCount(
            val searchCount: Ref.IntRef,
            val activity: SearchChatActivity,
            val text: String,
            val verbosity: String?,
            val originText: String?,
        ) : () -> Unit {
            override fun invoke() {
                // The IntRef is shared with the creator, so it sees the new count, which is stored
                // before sendQuery runs.
                searchCount.element++
                MmkvStore.put("searchCount", searchCount.element)
                activity.sendQuery(text, verbosity, originText)
            }
        }
