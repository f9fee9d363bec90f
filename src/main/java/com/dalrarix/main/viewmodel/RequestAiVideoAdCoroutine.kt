/*
 * Gets an ad decision for a video candidate and passes it to updateAiVideoAd. A cached decision is
 * used directly; otherwise the server recommendation is resolved with the candidate's query as
 * fallback.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.main.utils.AdDecision
import com.dalrarix.main.utils.SearchAiVideoAdResolver
import com.dalrarix.main.utils.VideoAdCandidate
import com.dalrarix.network.params.RecommendAiVideoAdRequest
import api.ApiClient
import logging.AppLogger
import java.util.concurrent.CancellationException

internal suspend fun SearchChatViewModel.requestAiVideoAd(
    cachedDecision: AdDecision?,
    candidate: VideoAdCandidate,
) {
    try {
        // Only ask the server when no decision is cached; a freshly resolved one is cached for the candidate
        val decision = cachedDecision ?: ApiClient.apiService()
            .recommendAiVideoAd(RecommendAiVideoAdRequest(resultId = candidate.id, query = candidate.query))
            .let { response ->
                SearchAiVideoAdResolver.resolveQuery(
                    response = response,
                    fallbackQuery = candidate.query,
                )?.also { resolved ->
                    chatTracker.putDecision(candidate, resolved)
                }
            }
        // The decision can be null when the resolver yields nothing, and it is still passed on.
        updateAiVideoAd(candidate, decision)
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine stops instead of logging it as a failure.
        throw e
    } catch (e: Throwable) {
        // Any other error, including a failed request, is only logged, and updateAiVideoAd is not
        // called.
        AppLogger.log("recommendAiVideoAd failed: ${e.message}")
    }
}
