/*
 * Gives feedback once a download is added. It first emits empty lists into two file-content flows
 * of the view model. Then it flies the download icon from the topic list to the download-manager
 * view. Last, it shows the activity's added tip.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.DrawableIds
import com.dalrarix.main.utils.AnimationHelper

/**
 * 作用：清空列表数据流，执行飞向下载管理的动效，并调用页面提示。
 * 场景：`startDownload` 启动下载后立即给出过程反馈。
 */
class ShowDownloadManagerCoroutine {
  private val activity: TopicManageActivity

  constructor(activity: TopicManageActivity) {
    this.activity = activity
  }

  suspend operator fun invoke() {
    val mainContent = activity.mBinding.srlTopics
    activity.mViewModel.getFileContentsFlow().emit(mutableListOf())
    activity.mViewModel.getFileContentsFlow3().emit(mutableListOf())
    val topRootView = activity.mBinding.rootView
    val targetView = activity.mBinding.flDownloadManager
    AnimationHelper.flyToTarget(topRootView, mainContent, targetView, DrawableIds.downloadFlyIcon)
    activity.showDownloadAddedTip()
  }
}
