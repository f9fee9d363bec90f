/*
 * Callback handed to requireLogin that opens the knowledge base dialog.
 */
package com.dalrarix.main.ui.activity

internal class PostLoginAction(private val activity: MetaPdfActivity) : () -> Unit {
    override fun invoke() {
        runMainAction()
    }

    fun runMainAction() = activity.showKnowledgeBaseDialog()
}
