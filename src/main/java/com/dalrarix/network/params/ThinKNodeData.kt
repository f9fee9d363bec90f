/*
 * Links child and parent nodes; the body fields hasSend and type stay outside data-class equality.
 */
package com.dalrarix.network.params

data class ThinKNodeData(
    var id: String,
    var relation: String?,
    val child: ThinkNode?,
    val parent: ThinkNode?,
) {
    var hasSend: Boolean = false
    var type: String? = null
}
