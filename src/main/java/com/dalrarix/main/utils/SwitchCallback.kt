/*
 * Receives switch progress, loaded and failure messages, plus dismissal.
 */
package com.dalrarix.main.utils

interface SwitchCallback {
    fun onProgress(message: String)
    fun onLoaded(message: String)
    fun onFailed(message: String)
    fun onDismiss()
}
