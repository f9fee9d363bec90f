/*
 * Sends a thinkingStopped request to the WebView through callPostToWebView.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.common.model.BaseH5Req

private suspend fun SearchInfoFragment.ThinkingStoppedSync() {
    callPostToWebView(BaseH5Req("thinkingStopped"))
}
