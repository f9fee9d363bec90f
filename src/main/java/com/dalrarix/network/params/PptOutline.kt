/*
 * Holds the markdown and an edited copy that stays null until it is set.
 */
package com.dalrarix.network.params

data class PptOutline(
    var markdown: String,
) {
    var editedMarkdown: String? = null
    var isEdit: Boolean = false
}
