/*
 * A WebView that, on every touch event it handles, asks its ancestors not to intercept the rest of
 * the gesture.
 */
package com.dalrarix.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView

class TouchWebView : WebView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    override fun onTouchEvent(event: MotionEvent): Boolean {  //在onTouchEvent方法中调用这个方法来解决事件冲突，屏蔽父容器的事件
        requestDisallowInterceptTouchEvent(true)
        return super.onTouchEvent(event)
    }
}
