package com.dalrarix.main.adapter

import android.view.ViewGroup
import android.webkit.WebView

fun runAllSafely(
    removeFromParent: () -> Unit,
    stopLoading: () -> Unit,
    destroy: () -> Unit,
) {
    // Safely runs cleanup actions so one failing call does not block others.
    runCatching { removeFromParent() }
    runCatching { stopLoading() }
    runCatching { destroy() }
}

/**
 * The view is detached before stopLoading and destroy, and a failure in one step still lets the
 * later steps run.
 */
fun WebView.disposeAfterRendererGone() {
    runAllSafely(
        removeFromParent = { (this.parent as? ViewGroup)?.removeView(this) },
        stopLoading = { this.stopLoading() },
        destroy = { this.destroy() },
    )
}

fun chooseRebindMode(canReplace: Boolean, bindReady: Boolean): RenderRecoveryAction {
    return when {
        // When replacement is not possible, bindReady is ignored.
        !canReplace -> RenderRecoveryAction.DESTROY_ONLY
        bindReady -> RenderRecoveryAction.REPLACE_AND_REBIND
        else -> RenderRecoveryAction.REPLACE_ONLY
    }
}

object WebViewUtils {
    /** Takes a WebView out of its parent, stops and destroys it; one failing step does not stop the rest. */
    fun disposeWebView(webView: WebView) = webView.disposeAfterRendererGone()
}
