package com.dalrarix.framework.weights

import android.content.Context
import android.graphics.Color
import android.view.MotionEvent
import android.widget.FrameLayout

/** Black full-screen frame a page's video is shown in; it keeps touches from the page below. */
class FullscreenHolder(context: Context) : FrameLayout(context) {

    init {
        setBackgroundColor(Color.BLACK)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean = true
}
