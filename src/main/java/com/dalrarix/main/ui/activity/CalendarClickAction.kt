/*
 * Adapts the activity's calendar handler to a two-argument callback, so a view can report clicked
 * text together with its message.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.bean.SearchMessage

class CalendarClickAction(
    private val activity: SearchChatActivity
) : (String, SearchMessage) -> Unit {
    override fun invoke(text: String, message: SearchMessage) {
        handleCalendarClick(text, message)
    }

    fun handleCalendarClick(text: String, message: SearchMessage) {
        activity.onCalendarAction(text, message)
    }
}
