package com.dalrarix.main.utils

fun buildFactUrl(factId: String?): String {
    // Null, empty or whitespace-only ids give the bare URL with no query.
    return if (factId.isNullOrBlank()) {
        "https://factsearch.example/fact"
    } else {
        "https://factsearch.example/fact?id=$factId"
    }
}

/** The history lists open a fact's page through this. */
object FactUrlBuilder {
    fun build(factId: String?): String = com.dalrarix.main.utils.buildFactUrl(factId)
    fun buildFactUrl(factId: String?): String = build(factId)
}
