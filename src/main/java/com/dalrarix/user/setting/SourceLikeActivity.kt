/*
 * Lists the user's preferred and blocked sources in two lists fed by UserViewModel's LiveData,
 * each followed by an editable row for adding a site. Both adapters report taps to change, which
 * adds or deletes a preference through the API. On success it calls refresh to reload both lists
 * from the server rather than editing them locally.
 */
package com.dalrarix.user.setting

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.network.interceptor.ClientInfoUtils
import com.dalrarix.network.params.AddSourcePreferenceReq
import com.dalrarix.network.params.SourceLikeItem
import com.dalrarix.user.adapter.SourceAdapter
import com.dalrarix.user.databinding.ActivitySourceLikeBinding
import com.dalrarix.user.viewmodel.UserViewModel
import coroutine.launchSafely
import toast.ToastUtils

/**
 * 来源偏好 ("Me" → clSourceLike): the sites the user likes (type 0) and those blocked (other types),
 * each list ending with a row to add a site; a listed site's icon removes it.
 */
@Route(path = "/user/setting/sourceLikeActivity")
class SourceLikeActivity : BaseMvvmActivity<ActivitySourceLikeBinding, UserViewModel>() {
    private val likedAdapter = SourceAdapter()
    private val dislikedAdapter = SourceAdapter()

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.titleBar.setMiddleText("来源偏好")
        // Both lists get the same setup. They share one changeListener, so the tapped item itself,
        // not the list it came from, decides which request is sent.
        listOf(mBinding.rvLiked to likedAdapter, mBinding.rvDisliked to dislikedAdapter).forEach { (list, adapter) ->
            list.layoutManager = LinearLayoutManager(this)
            list.adapter = adapter
            adapter.changeListener = ::change
        }
        // Appends an edit row of type 0 to the liked list and one of type 1 to the disliked list,
        // so an added site gets the type of the list it was entered in.
        mViewModel.likedSources.observe(this) { likedAdapter.setData(it + SourceLikeItem(type = 0, isEdit = true)) }
        mViewModel.dislikedSources.observe(this) { dislikedAdapter.setData(it + SourceLikeItem(type = 1, isEdit = true)) }
    }

    override fun initData() = refresh()

    private fun refresh() {
        lifecycleScope.launchSafely { mViewModel.getSourcePreference() }
    }

    /** The add row sends its site; a listed one is removed. */
    private fun change(item: SourceLikeItem) {
        lifecycleScope.launchSafely {
            // Each request builds a fresh payload with ClientInfoUtils and passes it as the first
            // argument.
            val token = ClientInfoUtils.buildEncryptedPayload()
            val api = ApiClient.create()
            // isEdit true marks the appended add row: its url and type are sent, with a missing
            // type defaulting to 0 (liked). Any other item is deleted by id, with an absent id
            // sent as an empty string.
            val result = if (item.isEdit == true) api.addSourcePreference(token, AddSourcePreferenceReq(item.url.orEmpty(), item.type ?: 0))
            else api.deleteSourcePreference(token, item.id.orEmpty())
            // On failure the error is shown, falling back to msg when errMsg is empty. The lists
            // are reloaded only on success.
            if (result.isCodeSuc()) refresh() else ToastUtils.show(result.errMsg.ifEmpty { result.msg })
        }
    }
}
