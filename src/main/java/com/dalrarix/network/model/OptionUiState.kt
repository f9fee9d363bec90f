package com.dalrarix.network.model

/** An option as a selectable row. */
data class OptionUiState(
    val option: Option,
    var hint: String = "",
    var detailHint: String = "",
    var isSelect: Boolean = false,
    val enable: Boolean = true,
    val showDivider: Boolean = false,
)
