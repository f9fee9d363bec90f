/*
 * Five required immutable boolean flags; the data class gives value equality and copy.
 */
package com.dalrarix.network.params

data class ModeStatusData(
    val readMode: Boolean,
    val pptMode: Boolean,
    val chatMode: Boolean,
    val finish: Boolean,
    val v3: Boolean
)
