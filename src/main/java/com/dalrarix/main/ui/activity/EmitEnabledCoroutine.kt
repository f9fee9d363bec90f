package com.dalrarix.main.ui.activity

// 向 enabledFlow 发送 true
internal suspend fun TopicManageActivity.EmitEnabledCoroutine() = mViewModel.enabledFlow.emit(true)
