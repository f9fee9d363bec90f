/*
 * Switches the think panel from loading to content: shows the WebView and token info, hides the
 * loading icon.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show

private suspend fun SearchInfoFragment.ThinkViewVisibilitySync() {
    searchInfoBinding?.flThink?.thinkWebView.show()
    searchInfoBinding?.flThink?.llTokensInfo.show()
    searchInfoBinding?.flThink?.ivThinkLoading.gone()
}
