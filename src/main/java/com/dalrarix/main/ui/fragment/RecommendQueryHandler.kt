/*
 * Starts a search for a tapped recommendation, passing as recommendType a JSON string that holds
 * the current view-model query and the recommendation.
 */
package com.dalrarix.main.ui.fragment

import org.json.JSONObject

class RecommendQueryHandler(
        private val fragment: SearchInfoFragment
) : (String) -> Unit {
    override fun invoke(recommend: String) {
        val json = JSONObject()
        json.put("query", fragment.searchViewModel.query)
        json.put("name", recommend)
        fragment.startSearch(recommend, recommendType = json.toString())
    }
}
