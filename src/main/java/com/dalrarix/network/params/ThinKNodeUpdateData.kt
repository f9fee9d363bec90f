/*
 * Has the same fields as ThinKNodeDisconnectionData plus a relation string, which equality also
 * compares.
 */
package com.dalrarix.network.params

data class ThinKNodeUpdateData(
    val child: Child,
    val id: Long,
    val parent: Parent,
    val relation: String
)
