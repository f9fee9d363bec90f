/*
 * Immutable value of four strings, used as the child in ThinKNodeDisconnectionData and
 * ThinKNodeUpdateData.
 */
package com.dalrarix.network.params

data class Child(val desc: String, val id: String, val status: String, val title: String)
