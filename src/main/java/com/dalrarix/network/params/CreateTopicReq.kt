/*
 * Topic creation request whose v4 and hidden flags are nullable and default to null.
 */
package com.dalrarix.network.params

data class CreateTopicReq(
    val name: String,
    val description: String,
    val v4: Boolean? = null,
    val hidden: Boolean? = null
)
