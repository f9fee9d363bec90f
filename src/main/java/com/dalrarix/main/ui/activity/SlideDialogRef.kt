/*
 * Wraps the activity's slide preview as a four-argument function, handing the two integers, the
 * WebView and the message to showSlidePreview in the same order.
 */
package com.dalrarix.main.ui.activity

import android.webkit.WebView
import com.dalrarix.network.bean.SearchMessage

class SlideDialogRef(private val activity: SearchChatActivity) : (Int, Int, WebView, SearchMessage) -> Unit {

    override fun invoke(arg1: Int, arg2: Int, arg3: WebView, arg4: SearchMessage) {
        dispatchSlideDialog(arg1, arg2, arg3, arg4)
    }

    fun dispatchSlideDialog(arg1: Int, arg2: Int, arg3: WebView, arg4: SearchMessage) {
        activity.showSlidePreview(arg1, arg2, arg3, arg4)
    }
}
