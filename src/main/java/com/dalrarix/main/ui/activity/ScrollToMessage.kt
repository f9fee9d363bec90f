/*
 * Deferred step that scrolls the chat list to an index and swaps in a replacement message,
 * returning whether it ran.
 */
package com.dalrarix.main.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.dalrarix.network.bean.MessageStatus
import com.dalrarix.network.bean.SearchMessage

class ScrollToMessage(
        val activity: SearchChatActivity,
        val msg: SearchMessage,
        val themeSwitchGeneration: Long,
        val index: Int,
        val newMsg: SearchMessage,
    ) : () -> Boolean {
        override fun invoke(): Boolean {
            // Returns false when the activity is gone or finishing, the message has left the list,
            // or this themeSwitchGeneration is no longer tracked.
            if (activity.isDestroyed || activity.isFinishing || activity.indexOfMessage(msg) < 0 || !activity.mViewModel.isRequestTracked(
                    themeSwitchGeneration,
                )
            ) {
                return false
            }
            (activity.mBinding.rvChat.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                index,
                0,
            )
            activity.mViewModel.replaceMessage(msg.id, newMsg, msg) // 更新message
            // A work-in-progress replacement clears deepThinkEnabled and sets the adapter to
            // loading.
            if (newMsg.status == MessageStatus.WIP.status) {
                activity.deepThinkEnabled = null
                activity.chatAdapter.loading = true
            }
            return true
        }
    }
