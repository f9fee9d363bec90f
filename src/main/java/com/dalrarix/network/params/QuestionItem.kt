/*
 * Holds one question with its answer, tag, topic id and creation and update time strings;
 * Serializable for Java serialization.
 */
package com.dalrarix.network.params

import java.io.Serializable

/**
 * Only mastered can be changed after construction; every other field is fixed.
 */
data class QuestionItem(
    val id: String,
    val question: String,
    val answer: String,
    val tag: String,
    val topicId: String,
    val createTime: String,
    val updateTime: String,
    var mastered: Boolean
):Serializable
