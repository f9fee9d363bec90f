/*
 * Holds a code template. fill replaces TOPIC_ID, then API_KEY, then QUESTION, with the given
 * values.
 */
package com.dalrarix.network.model

class TopicApi {
    val language: String = ""
    var select: Boolean = false
    val code: String = ""
    fun fill(id: String, key: String, question: String): String {
        return code.replace("TOPIC_ID", id).replace("API_KEY", key).replace("QUESTION", question)
    }
}
