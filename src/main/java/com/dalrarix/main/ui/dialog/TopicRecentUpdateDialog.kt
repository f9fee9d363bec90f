/*
 * Builds a bottom sheet that lists the view model's recent updates and routes a tapped item to one
 * of three destinations. An item with an article opens it through TopicHelper. Otherwise an item
 * with a moment opens its comment screen. Otherwise an item with a file triggers a mode-status
 * request; a video mode opens the video screen and anything else opens the file content. The list
 * is filled once in the constructor and capped at half the screen height, and the confirm button
 * only dismisses.
 */
package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalrarix.framework.base.BaseActivity
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.disableItemAnimator
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.main.adapter.TopicRecentUpdateAdapter
import com.dalrarix.main.databinding.DialogTopicRecentUpdateBinding
import com.dalrarix.main.ui.activity.TopicCommentActivity
import com.dalrarix.main.ui.activity.TopicVideoActivity
import com.dalrarix.main.utils.PdfOpener
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.model.PdfProtocol
import kotlinx.coroutines.isActive
import coroutine.launchCoroutine
import api.ApiClient
import theme.ThemeManager

/**
 * 最近更新
 */
class TopicRecentUpdateDialog(
    activity: FragmentActivity,
    private val viewModel: TopicViewModel
) : BaseDialogBuilder.Builder<TopicRecentUpdateDialog>(activity) {
    private val binding = DialogTopicRecentUpdateBinding.inflate(LayoutInflater.from(activity))
    private val adapter = TopicRecentUpdateAdapter()

    init {
        adapter.setOnItemClick { item ->
            val article = item.article
            // Article wins over moment, and moment over file; an item with none of the three does
            // nothing.
            if (article != null) {
                TopicHelper.openMilkdownArticle(
                    context,
                    article.id,
                    article.title,
                    viewModel.isPastFirstPage,
                    viewModel.hasDisplayMoment()
                )
            } else {
                val moment = item.moment
                if (moment != null) {
                    TopicCommentActivity.launch(context, moment)
                } else {
                    val file = item.file
                    if (file != null) {
                        // The request is launched in the activity's lifecycle scope rather than
                        // anything owned by the dialog, so it is tied to the activity and not to
                        // whether the dialog is still showing.
                        activity.lifecycleScope.launchCoroutine {
                            (activity as? BaseActivity)?.showLoading("")
                            // On a failed request the loading indicator is dismissed only if the
                            // coroutine is still active, and the click is then abandoned without
                            // opening anything.
                            val modeRes = try { ApiClient.apiService.getModeStatus(file.id) } catch (e: Exception) { if (isActive) (activity as? BaseActivity)?.dismissLoading(); return@launchCoroutine }
                            // A coroutine cancelled during the request stops here, so no screen is
                            // launched from it.
                            if (!isActive) return@launchCoroutine
                            (activity as? BaseActivity)?.dismissLoading()

                            val modeStatus = modeRes.data
                            // Null data is treated like any non-video mode and falls back to
                            // opening the file content.
                            if (modeStatus != null && modeStatus.isVideo()) {
                                val time = TimeUtils.formatCreateTime(file.createTime)
                                // The file's creation time is formatted, then turned into display
                                // text that is wrapped into the protocol passed to the video
                                // screen.
                                val protocol = PdfProtocol.wrap(file, TimeUtils.displayTime(time))
                                TopicVideoActivity.launch(context, viewModel.currentTopicId, protocol)
                            } else {
                                PdfOpener.openFileContent(context, file, viewModel.keyword)
                            }
                        }
                    }
                }
            }
        }

        // 初始化对话框基础配置
        setContentView(binding.root)
        setWidth(MATCH_PARENT)
        setHeight(WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
        setThemeRes(BaseDialog.AnimStyle.defaultStyle())

        setupViews()
        // Takes the current value once; nothing here observes later changes to recentUpdates.
        adapter.setData(viewModel.recentUpdates.value)
    }

    /**
     * Already called from init; it wires the list, caps its height and hooks the confirm button,
     * then returns the same binding.
     */
    fun setupViews(): DialogTopicRecentUpdateBinding {
        // 最近更新
        binding.rvRecentUpdate.apply {
            adapter = this@TopicRecentUpdateDialog.adapter
            layoutManager = LinearLayoutManager(context)
            disableItemAnimator()
        }

        //最大高度
        binding.rvRecentUpdate.layoutParams =
            (binding.rvRecentUpdate.layoutParams as ConstraintLayout.LayoutParams).apply {
            // Sets the list's maximum constraint height to half the screen height, e.g. 2400 px
            // gives 1200, so a long list scrolls inside the sheet.
            matchConstraintMaxHeight = (ThemeManager.getScreenHeight() * 0.5f).toInt()
        }

        // 底部确认按钮
        binding.tvConfirm.setOnThrottledClick {
            dismiss()
        }
        return binding
    }

}
