/*
 * Parses each non-empty JSON string into a bookshelf response and opens an upload dialog for its
 * first entry on the host activity, with loading shown throughout.
 */
package com.dalrarix.main.ui

import com.google.gson.Gson
import com.dalrarix.main.ui.dialog.BookOrUrlUploadDialog
import com.dalrarix.network.model.BookshelfResp
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class BookshelfCollector(private val activity: MainNewActivity) : FlowCollector<String> {
    
    override suspend fun emit(value: String) {
        if (value.isEmpty()) return
        activity.showLoading()
        // Only the first list entry is used; an empty list just dismisses loading and returns.
        val content = Gson().fromJson(value, BookshelfResp.WxBookshelfResp::class.java).dataList.firstOrNull()
        if (content == null) {
            activity.dismissLoading()
            return
        }
        delay(500)
        activity.getHostActivity()?.let {
            BookOrUrlUploadDialog(it, null, null, false, activity.getUploadHandler(), content).showDialog()
        }
        activity.dismissLoading()
    }
    
}
