/*
 * Handles the result of a readiness probe on a recycled markdown web view and decides the next
 * step. The callback moves to the view's thread. It then checks that the view still has the same
 * binding generation, render request and message, because a late result may belong to content that
 * has since been replaced. From those checks and the page's answer, it asks NativeRenderScripts
 * for a recovery action. The action is to probe again with the next attempt number, to re-inject
 * the markdown while counting retries per view, or to report that the retries ran out.
 */
package com.dalrarix.main.adapter

import br.ixdavio.markdownview.MarkdownView
import com.dalrarix.main.utils.ChatEventType
import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.bean.SearchMessageMergeHelper
import res.ViewTags

internal class MarkdownRenderRetry(
    private val webView: MarkdownView,
    private val adapter: SearchChatAdapter,
    private val bindingGeneration: Long,
    private val renderRequest: Long,
    private val item: SearchMessage,
    private val attempt: Int
) : (String?) -> Unit {
    /**
     * result is the raw answer from the page, and only the exact string "true" is taken as content
     * rendered.
     */
    override fun invoke(result: String?) {
        webView.post {
            checkRenderState(
                adapter = adapter,
                webView = webView,
                bindingGeneration = bindingGeneration,
                renderRequest = renderRequest,
                item = item,
                result = result,
                attempt = attempt
            )
        }
    }

    private companion object {
        fun checkRenderState(
            adapter: SearchChatAdapter,
            webView: MarkdownView,
            bindingGeneration: Long,
            renderRequest: Long,
            item: SearchMessage,
            result: String?,
            attempt: Int
        ) {
            val tracker = adapter.getSecondaryBindingTracker()
            val isCurrent = tracker.isCurrent(webView, bindingGeneration)
            // A request is current only if the view's generation still matches and no newer render
            // request has replaced this one on the same view.
            val isCurrentRequest = isCurrent &&
                tracker.currentContentRenderRequest(webView, bindingGeneration) == renderRequest

            // The message comes from the handler tagged on the view, which holds whatever message
            // the view is showing now and may differ from item.
            val currentMessage = (webView.getTag(ViewTags.markdownHandler) as? SearchChatAdapter.MarkdownHandler)
                ?.getCurrentMessage()
            val isCurrentMessage = currentMessage != null &&
                SearchMessageMergeHelper.isSameMessage(currentMessage, item)
            val canUse = isCurrentRequest && isCurrentMessage
            val hasRenderedContent = canUse && tracker.hasContentRendered(webView, bindingGeneration)
            // Rendered content is counted from either source, but only while the request and the
            // message are both still current.
            val hasCachedContentRender = hasRenderedContent ||
                (canUse && result == "true")
            // The page reports its content as ready but it has not been recorded yet, so record it now.
            if (hasCachedContentRender && !hasRenderedContent) {
                currentMessage?.let {
                    adapter.handleWebViewMessage(webView, false, it, renderRequest)
                }
            }

            // The next probe carries one more than this attempt, so a probe answering for attempt
            // 2 schedules attempt 3.
            val activeAttempt = attempt + 1
            val lastPollIndex = SearchChatAdapter.readinessPolicy.pollDelays.lastIndex
            // The per-view count is the one REINJECT increments, and a view with no entry counts
            // as 0.
            val retryCount = adapter.getWebViewRetryCounts()[webView] ?: 0
            val recoveryAction = NativeRenderScripts.decideRecoveryAction(
                isCurrentRequest = isCurrentRequest,
                hasCachedContentRender = hasCachedContentRender,
                pollAttempt = attempt,
                pendingTaskCount = lastPollIndex,
                retryCount = retryCount,
                maxRetryCount = 1
            )

            when (recoveryAction) {
                RecoveryAction.PROBE_AGAIN -> {
                    currentMessage ?: return
                    adapter.renderMarkdownView(
                        webView = webView,
                        item = currentMessage,
                        bindingGeneration = bindingGeneration,
                        renderRequest = renderRequest,
                        attempt = activeAttempt
                    )
                }

                RecoveryAction.REINJECT -> {
                    val webViewRetryCounts = adapter.getWebViewRetryCounts()
                    // The count is raised before the message check, so a retry is used up even if
                    // no message is left to inject.
                    val newCount = (webViewRetryCounts[webView] ?: 0) + 1
                    webViewRetryCounts[webView] = newCount
                    currentMessage ?: return
                    adapter.injectMarkdownContent(
                        webView = webView,
                        item = currentMessage
                    )
                }

                // Both the event and the failure are reported with the attempt that just failed,
                // not with activeAttempt.
                RecoveryAction.SHOW_RECOVERY -> {
                    currentMessage ?: return
                    adapter.reportRenderEvent(
                        eventType = ChatEventType.READINESS_RETRIES_EXHAUSTED,
                        webView = webView,
                        isShow = false,
                        msg = currentMessage
                    )
                    adapter.reportRenderFailure(
                        reason = "markdown_content_render_timeout",
                        item = currentMessage,
                        isHtml = false,
                        attempt = attempt
                    )
                }

                else -> Unit
            }
        }
    }
}
