/*
 * Runs the page-initialized step for the full-content WebView, stopping early unless a message is
 * found, the adapter will render it, a holder is bound, and the tracker reports the page as
 * started. Only then does it try to mark the page initialized as primary. If that succeeds, it
 * notifies the adapter that the WebView is ready, tags the WebView with true, logs and tracks the
 * event, and requests a height update for the message.
 */
package com.dalrarix.main.adapter

import com.dalrarix.main.utils.ChatEventType
import logging.AppLogger

internal class FullContentInitializePage(
    private val owner: SearchChatAdapter.FullContentInterface,
    private val adapter: SearchChatAdapter,
) :
    () -> Unit {
    override operator fun invoke() {
        val message = owner.findMessageFor(false) ?: return
        if (!adapter.shouldRenderMessage(message)) {
            return
        }
        val holder = owner.withHolder() ?: return
        if (!adapter.primaryBindingTracker.hasPageStarted(
                owner.webView,
                owner.boundId
            )
        ) {
            return
        }
        // This call gates everything below: when it returns false, the ready notification, the
        // tag, both events and the height update are all skipped.
        if (!adapter.primaryBindingTracker.markPageInitialized(
                owner.webView,
                owner.boundId,
                isPrimary = true
            )
        ) {
            return
        }
        adapter.onWebViewReady(owner.webView, true, owner.boundId)
        owner.webView.tag = true
        adapter.logWebViewStage(
            ChatEventType.PAGE_INITIALIZED,
            owner.webView,
            true,
            message = message
        )
        adapter.primaryTrackPageEvent(
            "page_initialized",
            message,
            true,
            owner.webView,
            owner.boundId,
            isPrimary = true
        )
        AppLogger.log("FullContentInterface page-initialized id=${message.id} pos=${holder.absoluteAdapterPosition}")
        adapter.requestHeightUpdate(owner.webView, message)
    }
}
