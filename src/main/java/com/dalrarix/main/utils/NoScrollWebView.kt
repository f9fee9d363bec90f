/*
 * WebView that takes over touch gestures moving more vertically than horizontally and leaves all
 * others to normal WebView handling. Both overrides store the ACTION_DOWN position in the shared
 * downX and downY fields. Each ACTION_MOVE is then measured against that position, so the deltas
 * only mean something once a DOWN has been seen.
 */
package com.dalrarix.main.utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView

class NoScrollWebView(context: Context, attrs: AttributeSet) :
    WebView(context, attrs) {
       @JvmField
       var downX: Float = 0f
       @JvmField
       var downY: Float = 0f

       override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
           when (ev.action) {
               MotionEvent.ACTION_DOWN -> {
                   downX = ev.x
                   downY = ev.y
               }
               MotionEvent.ACTION_MOVE -> {
                   val moveX = ev.x - downX
                   val moveY = ev.y - downY

                   // 判断是否为垂直滑动
                   if (Math.abs(moveY) > Math.abs(moveX)) {
                       // Intercepting sends the rest of this gesture to this view's own
                       // onTouchEvent.
                       return true // 垂直滑动，拦截事件
                   }
               }
           }
           return super.onInterceptTouchEvent(ev)
       }

       override fun onTouchEvent(ev: MotionEvent): Boolean {
           when (ev.action) {
               MotionEvent.ACTION_DOWN -> {
                   downX = ev.x
                   downY = ev.y
               }
               MotionEvent.ACTION_MOVE -> {
                   val moveX = ev.x - downX
                   val moveY = ev.y - downY

                   // 判断是否为垂直滑动
                   if (Math.abs(moveY) > Math.abs(moveX)) {
                       // Returning without calling super keeps WebView from scrolling: a move of
                       // (3, 10) is consumed, while (10, 3) or an exact tie goes to super.
                       return true // 垂直滑动，消耗事件，不允许水平滚动
                   }
               }
           }
           return super.onTouchEvent(ev)
       }
   }
