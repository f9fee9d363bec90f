/*
 * Callback for a WebView readiness check that decides how a content render continues. It first
 * confirms that the probe still matches the WebView's current binding generation and render
 * request. NativeRenderScripts.decideRecoveryAction then chooses between probing again with the
 * next attempt, reinjecting content, or showing a retry state and reporting a render timeout. The
 * reinject count is kept per WebView in the adapter's webViewIndexMap.
 */
package com.dalrarix.main.adapter

import android.webkit.WebView
import com.dalrarix.main.utils.ChatEventType
import com.dalrarix.network.bean.SearchMessage

class WebViewRenderProbe(
    private val adapter: SearchChatAdapter,
    private val webView: WebView,
    private val bindingGeneration: Long,
    private val renderRequest: Long,
    private val attempt: Int,
    private val currentItem: SearchMessage,
) : (Boolean) -> Unit {

    override fun invoke(isReady: Boolean) {
        // Both the binding generation and the render request id must match, so a probe left over
        // from an earlier bind or render is passed to the decision as invalid.
        val isCurrentBinding = adapter.getPrimaryBindingTracker().isCurrent(
            webView = webView,
            generation = bindingGeneration,
        ) && adapter.getPrimaryBindingTracker().currentContentRenderRequest(
            webView = webView,
            generation = bindingGeneration,
        ) == renderRequest
        // The last index of the probe delay list serves as the attempt cap; for example, four
        // delays give a cap of 3.
        val maxAttempts = SearchChatAdapter.companion.probeDelays().lastIndex
        // This is the number of reinjections already recorded for this WebView, or 0 when none are
        // recorded.
        val indexKey = adapter.webViewIndexMap[webView] ?: 0
        when (
            NativeRenderScripts.decideRecoveryAction(
                renderRequestValid = isCurrentBinding,
                isReady = isReady,
                attempt = attempt,
                maxAttempts = maxAttempts,
                indexKey = indexKey,
                maxReinjects = 1,
            )
        ) {
            // The same generation and request ids are passed along, so the next probe is checked
            // against the same render.
            NativeRenderScripts.RecoveryAction.PROBE_AGAIN -> adapter.scheduleWebViewRender(
                webView = webView,
                currentItem = currentItem,
                bindingGeneration = bindingGeneration,
                renderRequest = renderRequest,
                attempt = attempt + 1,
            )

            NativeRenderScripts.RecoveryAction.REINJECT -> {
                // The count is increased before reinjecting, so the next decision for this WebView
                // sees the new value against maxReinjects 1.
                adapter.webViewIndexMap[webView] = indexKey + 1
                adapter.reinjectContent(
                    webView = webView,
                    currentItem = currentItem,
                )
            }

            NativeRenderScripts.RecoveryAction.SHOW_RECOVERY -> {
                adapter.recoverRender(
                    reason = ChatEventType.READINESS_RETRIES_EXHAUSTED,
                    webView = webView,
                    showRetry = true,
                    fallbackItem = currentItem,
                )
                // Failure is reported after recovery is shown, with the attempt number at which
                // retries ran out.
                adapter.reportRenderFailure(
                    errorCode = "html_content_render_timeout",
                    fallbackItem = currentItem,
                    exhausted = true,
                    attempt = attempt,
                )
            }

            else -> Unit
        }
    }
}
