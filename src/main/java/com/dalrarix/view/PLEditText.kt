/*
 * Edit text that resets out-of-range selections to the text end and, while focused, decides for
 * each touch whether its parent may intercept the gesture: blocked on down, kept on move only
 * while the text layout overflows the visible area, and released on up or cancel. Every touch path
 * still ends in EditText's own handling.
 */
package com.dalrarix.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.EditText

@SuppressLint("AppCompatCustomView")
class PLEditText : EditText {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        // 确保在安全范围内调用
        Log.d("PLEditText", "onSelectionChanged: selStart=$selStart, selEnd=$selEnd, hasFocus=${hasFocus()}")
        
        val text = text
        val length = text?.length ?: 0
        // Returning here skips the super callback; setSelection(length) reports a valid range back
        // through this method, so for example selStart 9 on 5 characters becomes 5,5.
        if (selStart > length || selEnd > length || selStart < 0 || selEnd < 0) {
            // 如果索引超出范围，将光标移到末尾
            setSelection(length)
            return
        }
        
        super.onSelectionChanged(selStart, selEnd)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 如果当前View没有焦点，直接处理
        if (!isFocused) {
            return super.onTouchEvent(event)
        }
        
        val parent = parent
        if (parent is ViewGroup) {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // 当手指按下时，告诉父视图不要拦截事件
                    parent.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_MOVE -> {
                    // 处理移动事件
                    val layout = layout
                    if (layout != null) {
                        val scrollY = scrollY
                        // This is overflow in pixels, not a line count: layout height minus the
                        // text area inside the compound padding. For example, a 600px layout in a
                        // 400px area gives 200.
                        val lineCount = layout.height - (height - compoundPaddingTop - compoundPaddingBottom)
                        
                        // 如果可以滚动，让子View处理事件
                        if (lineCount != 0 && (scrollY > 0 || scrollY < lineCount - 1)) {
                            parent.requestDisallowInterceptTouchEvent(true)
                        } else {
                            // 不能滚动时，允许父视图处理
                            parent.requestDisallowInterceptTouchEvent(false)
                        }
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // 手指抬起或取消时，允许父视图处理事件
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        return super.onTouchEvent(event)
    }
}
