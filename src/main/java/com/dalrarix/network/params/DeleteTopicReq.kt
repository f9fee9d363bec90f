/*
 * Holds a list of string ids, so one request can name several items at once.
 */
package com.dalrarix.network.params

data class DeleteTopicReq(val ids: List<String>)
