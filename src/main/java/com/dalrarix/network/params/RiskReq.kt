/*
 * Property names are already snake_case; operate_source defaults to "APP", and every other field
 * must be supplied.
 */
package com.dalrarix.network.params

data class RiskReq(
    val device_token: String,
    val topic_id: String,
    val operate_source: String = "APP" ,
    val oaid: String,
    val uid: String,
)
