/*
 * Pairs a list of console messages with a flag named animate.
 */
package com.dalrarix.network.params

data class H5ConsoleMessage(
    val list: List<ConsoleMessage>,
    val animate: Boolean,
)
