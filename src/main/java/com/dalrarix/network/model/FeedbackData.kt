/*
 * Groups feedback text, contact details and device fields into one immutable value.
 */
package com.dalrarix.network.model

data class FeedbackData(
    val description: String,
    val contactInformation: String,
    val source: String,
    val deviceId: String,
    val osVersion: String,
    val deviceName: String
)
