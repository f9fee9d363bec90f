package com.dalrarix.main.utils

fun buildFactUrl(factId: String?): String {
    // Null, empty or whitespace-only ids give the bare URL with no query.
    return if (factId.isNullOrBlank()) {
        "https://factsearch.example/fact"
    } else {
        "https://factsearch.example/fact?id=$factId"
    }
}
