/*
 * Turns a recommendation response into an ad query and decides whether a search result qualifies
 * as a video-ad candidate; matchesCandidate reruns buildCandidate, so both apply identical rules.
 */
package com.dalrarix.main.utils

import com.dalrarix.network.params.RecommendAiVideoAdPayload
import com.dalrarix.network.params.RecommendAiVideoAdResponse
import java.util.Locale

internal object SearchAiVideoAdResolver {
    private val ignoredQueryPrefixes = listOf("temp-", "tmp-", "dummy-")

    fun resolveQuery(
        response: RecommendAiVideoAdResponse,
        fallbackQuery: String,
    ): AdDecision? {
        // The flag and prompt come from the nested data payload when it is present, otherwise from
        // the response's top-level fields.
        val payload = response.data ?: RecommendAiVideoAdPayload(
            recommendAiVideoAd = response.recommendAiVideoAd,
            generatePrompt = response.generatePrompt,
        )
        // A null flag counts as off.
        if (payload.recommendAiVideoAd != true) return null
        // A blank prompt falls back to the trimmed fallbackQuery, e.g. "  " with " cats " gives
        // "cats"; if both are empty the result is null.
        val finalQuery = payload.generatePrompt?.trim().orEmpty().ifEmpty { fallbackQuery.trim() }
        return finalQuery.takeIf { it.isNotEmpty() }?.let(::AdDecision)
    }

    fun buildCandidate(
        query: String?,
        resultId: String?,
        adEnabled: Boolean,
        hasActivity: Boolean,
        isSpeaking: Boolean,
        isVideoAdReady: Boolean,
    ): VideoAdCandidate? {
        if (!adEnabled) return null
        if (hasActivity) return null
        if (isSpeaking) return null
        if (!isVideoAdReady) return null
        val trimmedQuery = query?.trim().orEmpty()
        val trimmedResultId = resultId?.trim().orEmpty()
        // The candidate keeps the trimmed original casing.
        if (trimmedQuery.isEmpty() || trimmedResultId.isEmpty()) return null
        val normalizedQuery = trimmedQuery.lowercase(Locale.ROOT)
        // The prefix check is case-insensitive, so "TMP-x" is rejected.
        if (ignoredQueryPrefixes.any { normalizedQuery.startsWith(it) }) return null
        return VideoAdCandidate(trimmedQuery, trimmedResultId)
    }

    fun matchesCandidate(
        currentCandidate: VideoAdCandidate,
        query: String?,
        resultId: String?,
        adEnabled: Boolean,
        hasActivity: Boolean,
        isSpeaking: Boolean,
        isVideoAdReady: Boolean,
    ): Boolean {
        // Any failed gate yields null, which never equals currentCandidate.
        return buildCandidate(
            query = query,
            resultId = resultId,
            adEnabled = adEnabled,
            hasActivity = hasActivity,
            isSpeaking = isSpeaking,
            isVideoAdReady = isVideoAdReady,
        ) == currentCandidate
    }
}
