/*
 * Carries a recommend flag and a generation prompt under snake_case JSON keys; both default to
 * null.
 */
package com.dalrarix.network.params

import com.google.gson.annotations.SerializedName

data class RecommendAiVideoAdPayload(
    @SerializedName("recommend_ai_video_ad")
    val recommendAiVideoAd: Boolean? = null,
    @SerializedName("generate_prompt")
    val generatePrompt: String? = null,
)
