/*
 * Sends the hidden WebView two PostMessage scripts in order: the result id and links, then the
 * current theme.
 */
package com.dalrarix.main.ui.fragment

import theme.ThemeManager

private suspend fun SearchInfoFragment.PostMessageThemeSync() {
    // Skipped when the fragment is detached or has no view.
    if (this.isAdded && this.view != null) {
        val script = "PostMessage(JSON.stringify({resultId: '${searchRepository.progressLiveData}', links: ${searchRepository.panLinks}}));"
        binding?.hideWebView?.evaluateJavascript(script, null)
        binding?.hideWebView?.evaluateJavascript("PostMessage(JSON.stringify({ action: 'change-theme', payload: { theme: '${if (ThemeManager.isDarkTheme) "dark" else "light"}' } }));", null)
    }
}
