package com.dalrarix.network.params

import java.io.Serializable

/** What a deep-think answer used (its steps, sources and time). */
class DeepThinkAnswerUsage : Serializable {
    var steps: Int = 0
    var sources: Int = 0
    var duration: Long = 0
    var items: List<String>? = null

    fun isNotEmpty(): Boolean = steps > 0 || sources > 0 || duration > 0 || !items.isNullOrEmpty()
}
