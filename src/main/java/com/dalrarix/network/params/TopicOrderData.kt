/*
 * Order record with snake_case property names and a Long creation time.
 */
package com.dalrarix.network.params

data class TopicOrderData(
    val pay_url: String,
    val order_no: String,
    val time_create: Long,
    val detail: String,
    val topic_id: String,
)
