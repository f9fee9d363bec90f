package com.dalrarix.main.ui.activity

/**
 * Hands the text directly to the activity's showTranslation.
 */
fun showTranslationFor(activity: MetaPdfActivity, text: String) {
    activity.showTranslation(text)
}
