/*
 * Pairs a Pagination value with its list of Item entries.
 */
package com.dalrarix.network.params

data class ProductionData(
    val pagination: Pagination,
    val items: List<Item>
)
