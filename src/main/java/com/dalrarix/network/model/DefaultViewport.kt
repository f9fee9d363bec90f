/*
 * Carries one required integer width, with no default value or range check.
 */
package com.dalrarix.network.model

data class DefaultViewport(
    val width: Int
)
