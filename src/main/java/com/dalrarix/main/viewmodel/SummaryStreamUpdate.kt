/*
 * Pairs a generation number with a flag recording whether content was received.
 */
package com.dalrarix.main.viewmodel

/**
 * As a data class, two updates are equal when both fields match.
 */
data class SummaryStreamUpdate(
    val generation: Long,
    val receivedContent: Boolean,
)
