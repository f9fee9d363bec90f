package com.dalrarix.main.utils

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View

/**

说明：
传入目标 View、放大比例和动画时长。

利用 ObjectAnimator 分别对缩放属性做动画。

每个动画设置为无限循环、重复模式为“反向”（repeatMode = REVERSE），这样会不断来回放大和复原——实现“呼吸”效果。

用 AnimatorSet 组合后调用 start() 启动。
停止动画：

调用 stopPulse() 取消动画集合。
*/
object PulseAnimator {

    // 自定义动画集合，初始为空
    private var currentAnimatorSet: AnimatorSet? = null

    /**
     * 启动“呼吸”效果
     * @param view 目标 View
     * @param scale 放大倍数（例如 1.3 表示放大 30%）
     * @param duration 动画持续时间，单位毫秒（例如 1000ms 表示一次“呼吸”动作耗时 1 秒）
     */
    fun startPulse(view: View, scale: Float = 1.3f, duration: Long = 1_000) {
        // 每次启动前先停止已有动画
        stopPulse()
        // 分别创建缩放的属性动画：从原始缩放（1.0）到目标缩放，以及从目标缩放回到原始缩放
        val scaleUpX = ObjectAnimator.ofFloat(view, "scaleX", 1f, scale)
        val scaleUpY = ObjectAnimator.ofFloat(view, "scaleY", 1f, scale)

        // 设置动画时长
        scaleUpX.duration = duration
        scaleUpY.duration = duration

        // 设置无限循环，且反向重复，形成呼吸效果
        scaleUpX.repeatCount = ValueAnimator.INFINITE
        scaleUpY.repeatCount = ValueAnimator.INFINITE

        // REVERSE with INFINITE plays 1 to scale, then back. One full breath takes twice the
        // duration, so 1000 ms gives 2 s.
        scaleUpX.repeatMode = ValueAnimator.REVERSE
        scaleUpY.repeatMode = ValueAnimator.REVERSE

        // 将放大动画组合到一个 AnimatorSet，并启动
        currentAnimatorSet = AnimatorSet().apply {
            // The single shared set means starting a pulse on another view stops the previous one.
            playTogether(scaleUpX, scaleUpY)
            start()
        }
    }

    /**
     * 停止动画效果
     */
    fun stopPulse() {
        currentAnimatorSet?.let {
            if (it.isRunning) {
                // Cancel leaves the view at whatever scale it had reached. It is not reset to 1.
                it.cancel()
            }
        }
        // The set is cleared even when it was not running, so a later start begins fresh.
        currentAnimatorSet = null
    }
}
