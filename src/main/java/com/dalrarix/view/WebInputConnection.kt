package com.dalrarix.view

import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper

/**
 * SimpleWebView's input connection: the WebView's own one, passed through (mutable, so the IME may
 * change the text).
 */
class WebInputConnection(target: InputConnection) : InputConnectionWrapper(target, true)
