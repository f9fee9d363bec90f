package com.dalrarix.main.ui.dialog

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import api.ApiClient
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.network.params.CreateTopicReq
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.TopicResp
import kotlinx.coroutines.launch
import toast.ToastUtils

/**
 * 创建知识库: asks for the new knowledge base's name and description ([TopicManageDialog]) and
 * creates it. [from] says where it was opened (1 the topic lists, 2 a knowledge base's files, whose
 * [topic] prefills the name); [selectedList] are the files picked to go into it, added to the
 * new knowledge base by the caller's [onUploadClick]. [onUploadClick] and [callback] run once it exists.
 */
class CreateTopicDialog(
    private val context: Context,
    private val from: Int,
    private val topic: TopicResp? = null,
    private val selectedList: List<FileContent>? = null,
    private val onUploadClick: (() -> Unit)? = null,
    private val callback: (() -> Unit)? = null,
) {
    constructor(context: Context, flag: Int, resp: TopicResp?, callback: () -> Unit) :
        this(context, flag, resp, null, null, callback)

    fun show(): BaseDialog? {
        val activity = context as? FragmentActivity ?: return null
        val name = if (from == 2) topic?.name.orEmpty() else ""
        return TopicManageDialog(activity, name, topic?.description.orEmpty()) { topicName, description ->
            activity.lifecycleScope.launch { create(topicName, description) }
        }.show()
    }

    fun showDialog() = show()

    private suspend fun create(name: String, description: String) {
        if (name.isBlank()) return ToastUtils.show("请输入知识库名称")
        val res = runCatching { ApiClient.getService().createTopic(CreateTopicReq(name, description, v4 = true)) }.getOrNull()
        val created = res?.data
        if (res?.isSuc() != true || created == null) return ToastUtils.show(res?.errMsg ?: "创建失败")
        ToastUtils.show("创建成功")
        onUploadClick?.invoke()
        callback?.invoke()
    }
}
