/*
 * Message body as plain text or stages, with optional extra metadata and type.
 */
package com.dalrarix.network.bean

data class Content(
    var text: String?,
    var stages: List<Stage>?,

    var extra: Extra?=null,
    var type: String? = null,
)
