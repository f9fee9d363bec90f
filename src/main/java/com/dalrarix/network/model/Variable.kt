/*
 * Holds reassignable key, label and placeholder strings plus a fixed type and required flag, and
 * implements Java Serializable.
 */
package com.dalrarix.network.model

import java.io.Serializable

data class Variable(
    var key: String,
    var label: String,
    var placeholder: String,
    val type: String,
    val required: Boolean
) : Serializable
