/*
 * Wraps a labelled option whose description may hold JSON, from which a pro flag and an image URL
 * are read.
 */
package com.dalrarix.network.model

import org.json.JSONObject

data class Option(
    var default: Boolean,
    val label: String,
    var value: String,
    var description: String? = null,
    var icon: String? = null
) {
    fun asModel(): Model {
        return Model(name = label, value = value, isPro = isPro(), isDefault = default)
    }

    fun isPro(): Boolean {
        return try {
            // A blank or non-JSON description throws while parsing, so isPro falls back to false.
            JSONObject(description ?: "").optBoolean("pro", false)
        } catch (e: Exception) {
            false
        }
    }

    fun getIconUrl(): String? {
        if (description.isNullOrEmpty()) return icon

        if (description!!.contains("original_image_url")) {
            val obj = JSONObject(description!!)
            val originalImageUrl = obj.optString("original_image_url")
            // An empty or missing original_image_url value falls back to icon.
            return if (originalImageUrl.isNotEmpty()) originalImageUrl else icon
        }
        return icon
    }
}
