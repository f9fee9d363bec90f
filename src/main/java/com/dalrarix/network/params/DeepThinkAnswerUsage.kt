package com.dalrarix.network.params

import java.io.Serializable

/** What a deep-think answer used (its steps, sources and time). */
class DeepThinkAnswerUsage : Serializable {
    var steps: Int = 0
    var sources: Int = 0
    var duration: Long = 0
    var items: List<String>? = null
    /** Tokens spent, time taken (ms) and credits left, as the usage card shows them. */
    var burn: Long = 0
    var time: Long = 0
    var remaining: Int = 0

    fun isNotEmpty(): Boolean = steps > 0 || sources > 0 || duration > 0 || !items.isNullOrEmpty()
}
