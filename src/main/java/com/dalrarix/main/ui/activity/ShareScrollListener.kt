/*
 * Waits for a layout pass of the share container, then animates the activity's content scroll view
 * to the share card over 500 ms with the supplied interpolator. The offset comes from a shared
 * IntRef read when layout fires, so changes made before then count. The listener then removes
 * itself from the container's observer.
 */
package com.dalrarix.main.ui.activity

import android.animation.ObjectAnimator
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import com.dalrarix.framework.ext.dpToPx
import kotlin.jvm.internal.Ref
import logging.AppLogger

/**
 * “分享”引用滚动：等容器布局完成后，滚到对应分享卡片位置。
 */
internal class ShareScrollListener(
    private val offset: Ref.IntRef,
    private val layout: LinearLayout,
    private val tvTitleHeight: Int,
    private val index: Int?,
    private val activity: SearchResultActivity,
    private val interpolator: DecelerateInterpolator,
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Target is the offset plus the container's top, the title height and 20 dp; e.g. offset
        // 200, top 50 and title 40 give 290 plus 20 dp in pixels.
        val scrollY = offset.element + layout.top + tvTitleHeight + dpToPx(20f)
        AppLogger.log(
            "viewTreeObserver scorllShareIndexFragment: index: $index " +
                "scrollY: $scrollY " +
                "tvTitleHeight:$tvTitleHeight"
        )
        val ntdScroll = activity.mBinding.ntdScroll
        activity.animator = ObjectAnimator.ofInt(ntdScroll, "scrollY", scrollY)
        activity.animator.apply {
            duration = 500L
            interpolator = this@ShareScrollListener.interpolator
            start()
        }
        layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
