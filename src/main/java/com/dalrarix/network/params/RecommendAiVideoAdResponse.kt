/*
 * Has the same two snake_case fields as RecommendAiVideoAdPayload, plus a nested payload; every
 * field defaults to null, so absent keys stay null.
 */
package com.dalrarix.network.params

import com.google.gson.annotations.SerializedName

data class RecommendAiVideoAdResponse(
    @SerializedName("recommend_ai_video_ad")
    val recommendAiVideoAd: Boolean? = null,
    @SerializedName("generate_prompt")
    val generatePrompt: String? = null,
    val data: RecommendAiVideoAdPayload? = null,
)
