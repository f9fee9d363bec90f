/*
 * Holds a topic message id together with its final HTML height.
 */
package com.dalrarix.network.bean

data class TopicMsgEntity(val id: String, val finalHtmlHeight: Int)
