/*
 * Stores count beside links, and nothing here ties count to the list's size.
 */
package com.dalrarix.network.params

data class UpdateNodeRefData(
    val nodeId: String,
    val count: Int,
    val links: List<LinkTitle>
)
