package com.dalrarix.main.ui.activity

/**
 * Passes the selected text straight to the activity's explainText.
 */
fun explainSelection(activity: MetaPdfActivity, text: String) {
    activity.explainText(text)
}
