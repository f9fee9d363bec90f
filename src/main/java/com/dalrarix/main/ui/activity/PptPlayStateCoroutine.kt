/*
 * Logs a PPT player state change and refreshes that chat row with a "playState" or "stopState"
 * payload.
 */
package com.dalrarix.main.ui.activity

import logging.AppLogger

/**
 * 处理 PPT 播放状态变化的协程逻辑
 */
internal suspend fun SearchChatActivity.onPlayStateChanged(position: Int, isPlaying: Boolean) {
    AppLogger.log("PptPlayer 播放状态变化：$isPlaying position=$position")
    // Positions outside the adapter's range, such as -1, are ignored.
    if (position in 0 until chatAdapter.itemCount) {
        if (isPlaying) {
            chatAdapter.notifyItemChanged(position, "playState")
        } else {
            chatAdapter.notifyItemChanged(position, "stopState")
        }
    }
}
