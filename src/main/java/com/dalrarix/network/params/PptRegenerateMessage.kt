/*
 * Carries a page id and an optional title, which is null when omitted.
 */
package com.dalrarix.network.params

data class PptRegenerateMessage(val pageId: String, val title: String? = null)
