package com.dalrarix.main.editor.easyinteract

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/** The editor's page: a WebView with scripts and storage on, for the rich-text editor it loads. */
@SuppressLint("SetJavaScriptEnabled")
class EasyInteractWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : WebView(context, attrs) {
    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }
}
