/*
 * Bottom sheet listing the recommended topics given at construction; tapping one opens
 * TopicChatActivity for that topic. A share key is sent only when the tapped topic's id equals the
 * apiTopic id in the app view model's upgrade config; otherwise null is passed. Height is the
 * smaller of 640dp and 75% of the screen height.
 */
package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import decoration.ListSpacingDecoration
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.scrollToEdge
import com.dalrarix.framework.ext.setOnSingleClickListener
import com.dalrarix.framework.utils.AppViewModelProvider
import com.dalrarix.main.adapter.KnowledgeIslandAdapter
import com.dalrarix.main.databinding.DialogTopicRecommendBinding
import com.dalrarix.main.ui.activity.TopicChatActivity
import com.dalrarix.network.params.KnowledgeBase
import theme.ThemeManager

/**
 * 主题推荐
 */
class TopicRecommendDialog(
    activity: FragmentActivity,
    topics: List<KnowledgeBase>
) : BaseDialog.Builder<TopicRecommendDialog>(activity) {
    private val viewModel: AppViewModel = AppViewModelProvider.get(AppViewModel::class.java)
    private val binding: DialogTopicRecommendBinding =
        DialogTopicRecommendBinding.inflate(LayoutInflater.from(activity))

    //主题列表适配器
    private val topicAdapter = KnowledgeIslandAdapter()

    init {
        // upgradeConfig is read at tap time, so a config that loads after the dialog opens is
        // still used.
        topicAdapter.onItemClick = {
            TopicChatActivity.start4(
                context = context,
                topicId = it.id,
                shareKey = if (viewModel.upgradeConfig?.extraParam?.apiTopic?.id == it.id) {
                    viewModel.upgradeConfig?.extraParam?.apiTopicShareKey
                } else {
                    null
                }
            )
        }

        setContentView(binding.root)
        setWidth(MATCH_PARENT)
        // Example: on a 2000px-tall screen, 0.75 gives 1500px, and 640.dp is used instead whenever
        // it converts to fewer pixels.
        setHeight(minOf(640.dp, (ThemeManager.getScreenHeight() * 0.75f).toInt()))
        setGravity(Gravity.BOTTOM)
        setAnimations(BaseDialog.AnimStyle.bottom())
        setupViews()
        // Data is set after setupViews has attached the adapter to the list.
        topicAdapter.setData(topics)
    }

    private fun setupViews() = binding.apply {
        ivClose.setOnSingleClickListener { dismiss() }
        rvTopic.apply {
            adapter = topicAdapter
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(ListSpacingDecoration(12.dp))
            scrollToEdge()
        }
    }
}
