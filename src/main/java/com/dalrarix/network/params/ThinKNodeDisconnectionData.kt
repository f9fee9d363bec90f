/*
 * Pairs one Child and one Parent under a Long id; equality compares all three properties.
 */
package com.dalrarix.network.params

data class ThinKNodeDisconnectionData(
    val child: Child,
    val id: Long,
    val parent: Parent
)
