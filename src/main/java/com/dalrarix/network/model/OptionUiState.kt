package com.dalrarix.network.model

/** An option as a selectable row. */
data class OptionUiState(
    val option: Option? = null,
    val hint: String = "",
    val detailHint: String = "",
    var isSelect: Boolean = false,
    val enable: Boolean = true,
)
