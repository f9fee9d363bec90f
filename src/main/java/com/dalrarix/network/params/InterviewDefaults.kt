package com.dalrarix.network.params

import com.dalrarix.network.model.Option

/** The mock-interview choices used until the server's config arrives. */
val DEFAULT_STYLES: List<Option> = listOf(
    Option(true, "标准", "standard"),
    Option(false, "压力", "pressure"),
)

val DEFAULT_JOBS: List<Option> = listOf(
    Option(true, "通用", "general"),
)
