/*
 * Wraps a suspend animation lambda; execute and invoke each call it once per call.
 */
package com.dalrarix.main.ui.activity

/**
 * 作用：执行调用方传入的动画回调。
 * 场景：`startDownload` 在用户坚持下载全部后提供视觉反馈。
 */
class PlayAnimationCoroutine(private val playAnimation: suspend () -> Unit) {
    suspend fun execute() {
        playAnimation()
    }

    suspend operator fun invoke() {
        playAnimation.invoke()
    }
}
