/*
 * Wraps a single province string in an immutable data class.
 */
package com.dalrarix.network.params

data class LocationData(
    val province: String
)
