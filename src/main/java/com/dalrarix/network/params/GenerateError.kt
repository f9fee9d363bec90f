/*
 * Pairs an integer code and a message with a flag that says whether to show a toast.
 */
package com.dalrarix.network.params

data class GenerateError(
    val code: Int,
    val msg: String,
    val showToast: Boolean
)
