/*
 * Mutable holder pairing an eid with timeline entries and integer speakers.
 */
package com.dalrarix.network.model

class ManuscriptData {
    var eid: String = ""
    var timeline: List<TimelineData> = emptyList()
    var speakers: List<Int> = emptyList()
}
