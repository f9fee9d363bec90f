/*
 * Generic envelope pairing a type string with a payload and optional id.
 */
package com.dalrarix.main.editor.easyinteract

data class Message<T>(
    val type: String,
    val value: T,
    val id: String?,
)
