/*
 * Wraps a collector so empty strings are dropped and all other values pass through unchanged.
 */
package com.dalrarix.main.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class NonEmptyStringCollector(
    private val downstream: FlowCollector<String>,
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        if (value.isNotEmpty()) {
            downstream.emit(value)
        }
    }
}
