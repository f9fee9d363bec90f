package com.dalrarix.main.adapter

import android.view.ViewGroup
import android.webkit.WebView

/**
 * The retry schedule of one chat page: each failure takes the next delay of [delays], and null
 * once they are used up. [index] is how many were taken.
 */
class CachedRenderState(private val delays: LongArray) {
    var index = 0
        private set

    fun nextDelay(): Long? = delays.getOrNull(index)?.also { index++ }
}

/** A chat WebView kept for a generation until it is let go. */
class WebViewHandle(private val webView: WebView) {
    fun release() {
        webView.stopLoading()
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.destroy()
    }
}

/** The retry state kept per page, render and think generation. */
typealias CachedState = CachedRenderState
typealias RenderTaskState = CachedRenderState
typealias ThinkTaskState = CachedRenderState

/** Callbacks posted on a chat view (retries, timeouts, fallbacks, checks), kept so they can be taken back. */
typealias PendingCallback = PendingTask
typealias DelayedTask = PendingTask
typealias FallbackTask = PendingTask
typealias RenderCheck = PendingTask

/** The page-ready timer of a deep-think view. */
typealias DeepThinkState = CooldownTimer

/** What a render event is reported from: the bound row of a chat item. */
typealias BindingSnapshot = TopicChatAdapter.ChatItemBinding

/** The steps list of a thinking answer. */
typealias StepAdapter = SearchThinkAdapter
