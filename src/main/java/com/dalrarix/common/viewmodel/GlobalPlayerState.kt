/*
 * Immutable snapshot of a player item and its status; the defaults describe a stopped, unloaded
 * item at progress 0 of 100.
 */
package com.dalrarix.common.viewmodel

data class GlobalPlayerState(
    val title: String,
    val author: String,
    val coverUrl: String,
    val sourceType: Int,
    val docId:String,
    val isPlaying: Boolean = false,
    val progress: Int = 0,
    val maxProgress: Int = 100,
    val isLoading:Boolean = false,
    val data: Any? = null
)
