package com.dalrarix.main.utils

import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar
import android.widget.TextView

/** Moves an upload row's bar and percentage smoothly instead of jumping between reports. */
object ProgressAnimator {

    private fun animate(bar: ProgressBar, from: Int, to: Int, durationMs: Long, text: TextView?): ValueAnimator =
        ValueAnimator.ofInt(from, to).apply {
            duration = durationMs
            interpolator = LinearInterpolator()
            addUpdateListener {
                val p = it.animatedValue as Int
                bar.progress = p
                text?.text = "$p%"
            }
            start()
        }

    /** From the server's current step to its next one, over the [preTime] seconds it expects that to take. */
    fun animateWithDynamicPreTime(
        progressBar: ProgressBar, startProgress: Int, endProgress: Int, preTime: Int, progressText: TextView?, key: String,
    ): ValueAnimator = animate(progressBar, startProgress, endProgress, preTime * 1000L, progressText)

    /** From what the bar shows now to [progress], in a short step. */
    fun animateProgress(progressBar: ProgressBar, progress: Int, progressText: TextView?, key: String): ValueAnimator =
        animate(progressBar, progressBar.progress, progress, 300L, progressText)
}
