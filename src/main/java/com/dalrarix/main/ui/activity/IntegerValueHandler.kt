/*
 * Passes a non-null value to the activity's voice speed setter and ignores null.
 */
package com.dalrarix.main.ui.activity

class IntegerValueHandler(private val activity: MetaPptActivity) : (Int?) -> Unit {
    override fun invoke(value: Int?) {
        value?.let {
            activity.applyVoiceSpeed(value)
        }
    }
}
