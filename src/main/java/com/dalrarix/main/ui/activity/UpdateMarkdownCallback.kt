/*
 * Binds a page so that new markdown text is passed to activity.updatePage with that page; the page
 * may be null.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.PptPage

internal class UpdateMarkdownCallback(
    private val activity: GeneratePptActivity,
    private val page: PptPage?
) : (String) -> Unit {
    override fun invoke(newMarkdown: String) {
        activity.updatePage(page, newMarkdown)
    }
}
