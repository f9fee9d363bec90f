package com.dalrarix.main.ui.activity

import com.dalrarix.main.databinding.ActivityTopicManageBinding
import com.dalrarix.network.download.DownloadTaskManager

// 下载徽章观察协程
internal suspend fun DownloadBadgeObserver(binding: ActivityTopicManageBinding): Nothing = DownloadTaskManager.hasActiveDownloads.collect(DownloadBadgeCollector(binding))
