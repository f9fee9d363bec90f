package com.dalrarix.network.bean

/** A span of text the sentence splitter must not cut. */
data class ProtectedRange(val start: Int, val end: Int, val type: String, val originalText: String)
