/*
 * Maps a reference index chosen by the user to the message's reference list. The fragment
 * highlights that reference, and the WebView selects the same index through JavaScript.
 */
package com.dalrarix.main.ui.fragment

import android.webkit.WebView
import com.dalrarix.network.bean.TopicMessage

class ReferenceSelectHandler(private val item: TopicMessage, private val fragment: TopicChatFragment, private val itemIndex: Int, private val webView: WebView) : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        selectReference(index)
    }

    private fun selectReference(index: Int) {
        // An index outside referencePosList yields null, so neither the highlight nor the
        // JavaScript call happens.
        item.referencePosList.getOrNull(index)?.let { refItem ->
            fragment.highlightReference(refItem, itemIndex)
            webView.evaluateJavascript("selectReferenceByIndex($index)", null)
        }
    }
}
