/*
 * Bottom sheet that pages through editable knowledge bases, 20 per request, and passes the tapped
 * item's id and name to onSelected before closing. Refresh resets page to 0, and load-more
 * advances the page only after a successful load, so a failed page is retried with the same
 * number. Each query finishes whichever refresh or load-more indicator is active. It then rebuilds
 * the list on page 0 with a leading "全部" entry, or appends to it on later pages, and marks topicId
 * as selected once it is found.
 */
package com.dalrarix.main.ui.dialog

import android.content.DialogInterface
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.LifecycleDialog
import com.dalrarix.framework.ext.setOnSingleClickListener
import com.dalrarix.main.adapter.TopicSettingAdapter
import com.dalrarix.main.databinding.DialogTopicSettingBinding
import com.dalrarix.network.params.KnowledgeBase
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import coroutine.launchSafely
import theme.ThemeManager
import api.ApiClient

/**
 * 选择主题
 */
class TopicChooseDialog(
    activity: FragmentActivity,
    private val topicId: String?,
    private val onSelected: ((String, String) -> Unit)?
) : LifecycleDialog.Builder<TopicChooseDialog>(activity) {

    private val binding: DialogTopicSettingBinding =
        DialogTopicSettingBinding.inflate(LayoutInflater.from(activity))

    //主题列表适配器
    private val adapter = TopicSettingAdapter()

    /**
     * Page 0 means a full reload of the list, and any other page appends.
     */
    private var page: Int = 0

    //load成功 page才能加一
    private var loadSuccess = false

    init {
        adapter.onItemClick = {
            onSelected?.invoke(it.id, it.name)
            dismiss()
        }

        setContentView(binding.root)
        setWidth(MATCH_PARENT)
        setHeight((ThemeManager.getScreenHeight() * 0.5).toInt())
        setAnimations(BaseDialog.AnimStyle.bottom())
        setGravity(Gravity.BOTTOM)
        setOnKeyListener { dialog, keyCode, event -> onKey(dialog, keyCode, event) }

        binding.ivBack.setOnSingleClickListener { dismiss() }

        binding.srlContainer.setOnRefreshListener {
            page = 0
            queryEditableKnowledge()
        }

        binding.srlContainer.setOnLoadMoreListener {
            if (loadSuccess) {
                page++
            }
            queryEditableKnowledge()
        }

        binding.rvTopic.adapter = adapter
        binding.rvTopic.apply {
            layoutManager = LinearLayoutManager(context)
        }

        queryEditableKnowledge()
    }

    private fun onKey(
        dialog: DialogInterface,
        keyCode: Int,
        event: KeyEvent,
    ): Boolean {
        // Returns true only for the back key-down, so the dialog closes once and other keys get
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            dialog.dismiss()
            return true
        } else {
            return false
        }
    }

    fun queryEditableKnowledge(): Job {
        return getActivity().lifecycleScope.launchSafely {
            val result = ApiClient.service().getEditableKnowledge(page, 20)
            // Skips every UI update if the job was cancelled while the request was in flight.
            if (isActive.not()) return@launchSafely
            if (binding.srlContainer.isRefreshing) {
                binding.srlContainer.finishRefresh()
            } else if (binding.srlContainer.isLoading) {
                binding.srlContainer.finishLoadMore()
            }

            val data = result.data
            // Recorded even on failure, so the next load-more retries the same page instead of
            // skipping it.
            loadSuccess = result.isSuc
            if (result.isSuc && data != null) {
                if (page == 0) {
                    val newKnowledge = mutableListOf<KnowledgeBase>().apply {
                        // The leading entry is a default KnowledgeBase with only its name set,
                        // shown as the first row.
                        add(KnowledgeBase().apply {
                            name = "全部"
                        })
                        addAll(data.content)
                    }
                    adapter.setData(newKnowledge)
                } else {
                    adapter.addAll(data.content)
                }

                // Selection is resolved only while nothing is selected, so a later page can still
                // match topicId and a found selection is never overwritten. Example: if topicId is
                // on page 2, the index stays -1 after pages 0 and 1 and is set when page 2
                // arrives.
                if (adapter.selectedIndex == -1) {
                    //更新选中状态
                    val selectIndex = adapter.data.indexOfFirst {
                        it.id == topicId
                    }
                    adapter.selectedIndex = selectIndex
                    if (adapter.selectedIndex != -1) {
                        adapter.notifyItemChanged(adapter.selectedIndex)
                    }
                }

                // Load-more is turned off once the server flags the last page.
                binding.srlContainer.setEnableLoadMore(data.last.not())
            }
        }
    }
}
