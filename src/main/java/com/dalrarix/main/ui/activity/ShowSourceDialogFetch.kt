/*
 * Shows the source dialog for a chat, either from citation data already held or by fetching it. A
 * fetch merges cited and non-cited references, adds knowledge base titles for items with a root
 * id, passes the data to onResp and then opens the dialog.
 */
package com.dalrarix.main.ui.activity

import api.ApiClient
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ui.fragment.ChatSourceDialog
import com.dalrarix.network.params.CitationData
import com.dalrarix.network.params.CitationReq
import com.dalrarix.network.params.SearchParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import res.StringRes

class ShowSourceDialogFetch(
    private val cache: CitationData?,
    private val activity: SearchChatActivity,
    private val query: String?,
    private val chatId: String,
    private val onResp: (CitationData) -> Unit
) {

    suspend fun run(scope: CoroutineScope) {
        // Held data goes straight to the dialog, and onResp is not called on this path.
        if (cache != null) {
            ChatSourceDialog(
                activity,
                cache,
                activity.mViewModel.currentChat.engineType,
                query != null,
                activity.mViewModel.query
            ).show()
            return
        }
        activity.showLoading("")
        val resp = ApiClient.service().createSearchResult(CitationReq(chatId, query))
        // If the scope was cancelled during the request, nothing further is shown.
        if (!scope.isActive) return
        activity.dismissLoading()
        val data = resp.data
        if (!resp.isSuc() || data == null) {
            // A failed response or missing data shows the server's message, or a default string
            // when that message is empty.
            activity.showToast(resp.errMsg.ifEmpty { ResourceUtils2.getString(StringRes.DEFAULT_ERROR) })
            return
        }
        val refs = ArrayList<SearchParams.ReferenceItem>()
        data.citations?.let { refs.addAll(it) }
        data.notCitations?.let { refs.addAll(it) }
        // Attach knowledge base titles to references that belong to a knowledge root
        val ids = refs.map { it.root_id }.filterNotNull().filter { it.isNotEmpty() }
        if (ids.isNotEmpty()) {
            val titlesResp = ApiClient.service().getKnowledgeTitles(ids)
            val titles = titlesResp.data
            if (titlesResp.isSuc() && titles != null) {
                // The items are the same objects held in data, so the titles reach both onResp and
                // the dialog; a failed title lookup leaves them unset.
                refs.forEach { r ->
                    if (!r.root_id.isNullOrEmpty()) {
                        r.knowledgeTitle = titles[r.root_id]
                    }
                }
            }
        }
        onResp(data)
        ChatSourceDialog(
            activity,
            data,
            activity.mViewModel.currentChat.engineType,
            query != null,
            activity.mViewModel.query
        ).show()
    }
}
