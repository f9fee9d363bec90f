/*
 * Holds optional text content, which defaults to null when it is not supplied.
 */
package com.dalrarix.network.model

data class Delta(
    val content: String? = null
)
