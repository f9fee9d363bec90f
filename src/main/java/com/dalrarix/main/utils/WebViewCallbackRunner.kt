package com.dalrarix.main.utils

object WebViewCallbackRunner {

    /**
     * The check and the callback never run on the caller's thread, only inside the posted block.
     */
    fun runOnWebViewThread(
        postToWebViewThread: (() -> Unit) -> Unit,
        isCurrent: () -> Boolean,
        callback: () -> Unit
    ) {
        // The callback only runs if it is still current once the WebView thread picks it up
        postToWebViewThread {
            if (isCurrent()) {
                callback()
            }
        }
    }
}
