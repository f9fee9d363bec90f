/*
 * Mutable holder starting with an empty id, index zero and links null.
 */
package com.dalrarix.network.params

class StepExtra {
    var id: String = ""
    var index: Int = 0
    var links: List<SearchParams.ReferenceItem>? = null
}
