/*
 * Confirming launches the request in the view model's scope, not this dialog's, so it keeps
 * running after the edit box closes. The topic id is read when the request is sent.
 */
package com.dalrarix.main.ui.dialog

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import api.ApiClient
import com.dalrarix.common.dialog.DialogType
import com.dalrarix.common.dialog.EditDialog
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.params.GeneratePosterReq
import kotlinx.coroutines.launch
import toast.ToastUtils

/** Asks what the poster should show, has the server generate it, then reloads the topic's posters. */
class PosterCreateDialog(private val activity: FragmentActivity, private val viewModel: TopicViewModel) {

    fun showDialog() {
        EditDialog(activity, DialogType.CreateFile)
            .setTitle("生成海报")
            .setHint("描述海报的内容")
            .setOnConfirm { _, text ->
                viewModel.viewModelScope.launch {
                    // runCatching turns a thrown network error into null, so a failure and a
                    // missing reply both end in the toast. An empty errMsg falls back to "生成失败".
                    val res = runCatching {
                        ApiClient.api.createKnowledgePoster(viewModel.currentTopicId, GeneratePosterReq(text.trim()))
                    }.getOrNull()
                    if (res?.isCodeSuc() == true) viewModel.refreshPosters() else ToastUtils.show(res?.errMsg.orEmpty().ifEmpty { "生成失败" })
                }
            }
            .show()
    }
}
