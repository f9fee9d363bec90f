/*
 * Pairs a topic with a file's content as one immutable value.
 */
package com.dalrarix.network.params

data class TopicSystemUploadData(
    val topic: TopicResp,
    val file: FileContent
)
