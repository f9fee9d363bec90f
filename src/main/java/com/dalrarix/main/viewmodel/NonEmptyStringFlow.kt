/*
 * Filters empty strings from an upstream flow by collecting it through a NonEmptyStringCollector
 * wrapped around each downstream collector.
 */
package com.dalrarix.main.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NonEmptyStringFlow(
    private val upstream: Flow<String>,
) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(
            NonEmptyStringCollector(collector)
        )
    }
}
