/*
 * Keeps an in-memory map from candidate id to its latest ad decision; decisions with a blank URL
 * are never stored.
 */
package com.dalrarix.main.utils

class DecisionCache {
    private val decisions = mutableMapOf<String, AdDecision>()

    fun getDecision(candidate: VideoAdCandidate): AdDecision? {
        return decisions[candidate.id]
    }

    fun putDecision(candidate: VideoAdCandidate, decision: AdDecision) {
        if (decision.url.isBlank()) return
        decisions[candidate.id] = decision
    }
}
