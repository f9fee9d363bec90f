package com.dalrarix.main.ui.fragment

import org.json.JSONObject

class ResultJsonParseAction(
        private val resultText: String,
        private val fragment: SearchInfoFragment
) : () -> Unit {
    override fun invoke() {
        val json = JSONObject(resultText)
        // Malformed text throws here. SearchResultCollector posts only non-empty text.
        fragment.handleResultJson(json!!)
    }
}
