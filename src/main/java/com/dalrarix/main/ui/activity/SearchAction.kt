/*
 * When invoked, runs activity.explainText on the text fixed at construction.
 */
package com.dalrarix.main.ui.activity

class SearchAction(private val activity: MetaPdfActivity, private val text: String) : Function0<Unit> {
    override fun invoke() {
        activity.explainText(text)
    }
}
