@file:JvmName("EventTrackFunctions")

package com.dalrarix.network.event

/**
 * Shortcut for Event.track. Properties default to an empty map.
 */
fun track(name: String, properties: Map<String, Any> = emptyMap()) {
    Event.track(name, properties)
}
