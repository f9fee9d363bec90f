@file:JvmName("EventTrackFunctions")

package com.dalrarix.network.event

/**
 * Shortcut for Event.track. Properties default to an empty map.
 */
fun track(name: String, properties: Map<String, Any?> = emptyMap()) {
    // Properties without a value are left out.
    Event.track(name, properties.mapNotNull { (k, v) -> v?.let { k to it } }.toMap())
}
