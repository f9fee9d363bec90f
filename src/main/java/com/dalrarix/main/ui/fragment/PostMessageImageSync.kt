/*
 * Keeps the Base64 image in the view model, so it outlives the hidden WebView destroyed here.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.framework.ext.gone

/**
 * 保存导图图片，并隐藏、销毁 hideWebView
 */
private suspend fun SearchInfoFragment.PostMessageImageSync(mindImageBase64: String) {
    searchViewModel.mindImageBase64 = mindImageBase64
    binding?.hideWebView.gone()
    binding?.hideWebView?.destroy()
}
