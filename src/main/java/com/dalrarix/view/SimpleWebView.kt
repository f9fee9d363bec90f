/*
 * A WebView that wraps the platform's input connection in WebInputConnection before the keyboard
 * gets it; a null connection is passed on as null.
 */
package com.dalrarix.view

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.webkit.WebView

class SimpleWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : WebView(context, attrs) {

    override fun onCreateInputConnection(outAttrs: EditorInfo?): InputConnection? {
        return super.onCreateInputConnection(outAttrs)?.let {
            WebInputConnection(it)
        }
    }
}
