/*
 * Holds one stage's list of text items and optional topic-stage extra data.
 */
package com.dalrarix.network.bean

data class Stage(
    var texts: List<TextItem>,
    var extra: TopicStageExtra? = null
)
