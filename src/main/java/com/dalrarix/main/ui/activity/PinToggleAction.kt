/*
 * Toggles the pin state of a moment. An unpinned item is pinned and a pinned one is unpinned, each
 * through its own API call launched on the fragment's lifecycleScope.
 */
package com.dalrarix.main.ui.activity

import api.ApiClient
import androidx.lifecycle.lifecycleScope
import com.dalrarix.network.params.TopicMomentContentItem
import coroutine.launchTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import toast.ToastUtils

class PinToggleAction(
    private val item: TopicMomentContentItem,
    private val fragment: TopicIntroFragment
) : () -> Unit {
    // 未置顶则置顶，已置顶则取消置顶，成功后刷新首页
    fun togglePin() {
        // The branch follows the item's pin value as passed in, and nothing here changes that
        // value, so repeated calls on the same action take the same branch.
        if (!item.pin) {
            fragment.lifecycleScope.launchTask {
                val res = ApiClient.api.pinKnowledgeMoment(item.id)
                if (res.isCodeSuc()) {
                    // On success the first page is reloaded so the list reflects the new pin
                    // state.
                    fragment.reloadFirstPage()
                } else {
                    // A pin failure posts errMsg through ToastUtils on the main dispatcher, while
                    // an unpin failure uses fragment.showToast.
                    withContext(Dispatchers.Main) { ToastUtils.EventBusHelper.showToast(res.errMsg) }
                }
            }
        } else {
            fragment.lifecycleScope.launchTask {
                val res = ApiClient.api.unpinKnowledgeMoment(item.id)
                if (res.isCodeSuc()) {
                    fragment.reloadFirstPage()
                } else {
                    fragment.showToast(res.errMsg)
                }
            }
        }
    }

    override fun invoke() { togglePin() }
}
