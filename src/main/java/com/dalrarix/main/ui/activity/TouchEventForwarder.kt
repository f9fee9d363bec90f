/*
 * Holds one view and touch event as a deferred action, and when invoked forwards that pair to the
 * onTouch of the activity's speech helper.
 */
package com.dalrarix.main.ui.activity

import android.view.MotionEvent
import android.view.View

/**
 * 转发触摸事件
 *
 */
internal class TouchEventForwarder(
    private val activity: com.dalrarix.main.ui.activity.MetaPptActivity,
    private val view: View,
    private val event: MotionEvent
) : () -> Unit {
    fun dispatchTouch() {
        activity.speechHelper().onTouch(view, event)
    }

    override fun invoke() {
        dispatchTouch()
    }
}
