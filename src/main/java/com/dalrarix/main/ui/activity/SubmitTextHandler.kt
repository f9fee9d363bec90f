/*
 * Submits the activity's text input. The isVoice, isFinish and text arguments are not used.
 */
package com.dalrarix.main.ui.activity

fun onTextSubmitted(isVoice: Boolean, isFinish: Boolean, text: String, activity: MetaPptActivity) {
    activity.submitTextInput()
}
