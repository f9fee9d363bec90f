package com.dalrarix.main.utils

object SearchAiVideoAdValidator {
    fun canShowAd(
        adEnabled: Boolean,
        prompt: String,
        hasActivity: Boolean,
        featureReady: Boolean,
        isForegroundActive: Boolean,
    ): Boolean {
        // All five conditions must hold, and a blank prompt fails.
        return adEnabled && prompt.isNullOrBlank().not() && hasActivity && featureReady && isForegroundActive
    }

    internal fun isSameKey(
        current: SearchAiVideoAdPlaybackKey?,
        requested: SearchAiVideoAdPlaybackKey,
    ): Boolean {
        // Null current never matches; otherwise both resultId and prompt must be equal.
        return current == requested
    }
}
