/*
 * Describes a selectable model entry; only name is required, while feature flags default to false
 * and the loading, error and selected fields stay mutable after creation.
 */
package com.dalrarix.network.model

data class Model(
    val name: String,
    val des: String = "",
    val value: String? = null,
    val divider: Boolean? = false,
    val hasThinking: Boolean? = false,
    val isPro: Boolean? = false,
    val isR1: Boolean? = false,
    val isDefault: Boolean? = false,
    val canTopicUse: Boolean? = false,
    val other: Boolean? = false,
    val isRecommended: Boolean = false,
    val needUpgrade: Boolean = false,
    var isLoading: Boolean = false,
    var isError: Boolean = false,
    var isSelected: Boolean = false,
)
