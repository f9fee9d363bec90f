/*
 * Carries a single integer field named rest and nothing else.
 */
package com.dalrarix.network.params

data class InterViewRest(
    val rest: Int
)
