package com.dalrarix.main.adapter

import android.view.View

/** A retry or timeout posted on a chat WebView, kept so it can be taken back. */
class PendingTask(val view: View, val runnable: Runnable) {
    val webView: View get() = view

    fun cancel() {
        view.removeCallbacks(runnable)
    }
}
