package com.dalrarix.main.ui.activity

// 向 isLoadingFlow 发送 true
internal suspend fun TopicManageActivity.EmitLoadingCoroutine() = mViewModel.isLoadingFlow.emit(true)
