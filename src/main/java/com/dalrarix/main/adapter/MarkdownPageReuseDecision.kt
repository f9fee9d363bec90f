/*
 * Holds two flags: whether a markdown page is already loaded and whether to reload it.
 */
package com.dalrarix.main.adapter

internal data class MarkdownPageReuseDecision(
    val pageAlreadyLoaded: Boolean,
    val shouldReload: Boolean
)
