/*
 * Required id, status and title; tag, video and desc may be null.
 */
package com.dalrarix.network.params

data class ThinkNode(
    val tag: String? = "",
    val video: SearchParams.ReferenceItem?,
    val id: String, val status: String, val title: String,
    val desc: String?)
