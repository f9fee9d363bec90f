package com.dalrarix.main.ui.activity

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/** Lets the preview scroll by itself inside the page's scrolling content. */
class PreviewTouchListener : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val scrolling = event.actionMasked != MotionEvent.ACTION_UP && event.actionMasked != MotionEvent.ACTION_CANCEL
        v.parent?.requestDisallowInterceptTouchEvent(scrolling)
        return false
    }
}
