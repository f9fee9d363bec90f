/*
 * Wraps the activity's paper click handler as a two-string function and passes both arguments
 * through unchanged.
 */
package com.dalrarix.main.ui.activity

class PaperClickRef(private val activity: SearchChatActivity) : (String, String) -> Unit {

    override fun invoke(arg1: String, arg2: String) {
        dispatchPaperClick(arg1, arg2)
    }

    fun dispatchPaperClick(arg1: String, arg2: String) {
        activity.onPaperClick(arg1, arg2)
    }
}
