/*
 * Drives a search item's think-area loading and error views from its WebView's page events. Starts
 * are checked against the holder's expected page and recorded per generation in the adapter's
 * fullContentBindingTracker, which gates the flushing of pending work. Renderer crashes go to the
 * adapter, and links stay in the same WebView.
 */
package com.dalrarix.main.adapter

import android.graphics.Bitmap
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.main.databinding.ItemSearchChatBinding

internal class SearchWebViewClient(
    private val holder: SearchChatAdapter.ItemHolder,
    private val adapter: SearchChatAdapter,
    private val binding: ItemSearchChatBinding,
) : WebViewClient() {
    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // An unexpected start drops pending work. If this attached view already had a start
        // recorded for the current generation, that record is cleared and the view is hidden with
        // the error shown.
        if (!holder.isExpectedPageStart2(view, url)) {
            holder.clearPending()
            val hasStaleStart = holder.isAttachedView(view) &&
                adapter.fullContentBindingTracker.hasPageStarted(view, holder.generation2)
            if (hasStaleStart) {
                adapter.fullContentBindingTracker.clear(view, holder.generation2)
                view.tag = false
                view.gone()
                binding.flThink.ivThinkLoading.gone()
                binding.flThink.tvThinkLoadError.show()
            }
            return
        }
        // Only when markPageStarted returns true are the loaded flag reset, the spinner shown and
        // pending work flushed.
        if (adapter.fullContentBindingTracker.markPageStarted(view, holder.generation2)) {
            view.tag = false
            binding.flThink.ivThinkLoading.show()
            holder.flushPending()
        }
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        if (holder.isExpectedPage2(view, url)) {
            // A tag that is not a Boolean counts as not loaded, so the spinner stays visible.
            val isLoaded = view.tag as? Boolean ?: false
            if (!isLoaded) {
                binding.flThink.ivThinkLoading.show()
            }
        }
    }

    override fun onRenderProcessGone(
        view: WebView,
        detail: RenderProcessGoneDetail
    ): Boolean {
        return adapter.handleRenderProcessGone(view, detail)
    }

    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean {
        // Every link loads in this same WebView; returning true skips the default handling.
        view.loadUrl(request.url.toString())
        return true
    }
}
