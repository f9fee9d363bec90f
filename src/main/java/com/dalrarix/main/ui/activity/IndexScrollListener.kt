/*
 * Waits for a global layout pass, computes a scroll target from the markdown view's position and
 * animates the activity's content scroll view to it. The new animator is stored on the activity,
 * replacing its earlier reference. The listener then removes itself from listenerView's tree
 * observer.
 */
package com.dalrarix.main.ui.activity

import android.animation.ObjectAnimator
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import br.ixdavio.markdownview.MarkdownView
import com.dalrarix.framework.ext.dpToPx
import com.dalrarix.framework.utils.SizeUtils
import logging.AppLogger

/**
 * 索引引用滚动：布局稳定后，再把内容 ScrollView 动画滚到目标区域。
 */
internal class IndexScrollListener(
    private val dy: Int,
    private val markdownView: MarkdownView,
    private val topPadding: Int,
    private val bottomPadding: Int,
    private val activity: SearchResultActivity,
    private val interpolator: DecelerateInterpolator,
    private val listenerView: MarkdownView,
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Target is dy plus the markdown view's Y as returned by SizeUtils.convert, both paddings
        // and a fixed 46 dp; e.g. dy 100, converted Y 300 and paddings 10 and 20 give 430 plus 46
        // dp in pixels.
        val scrollIndex =
            dy.toFloat() + SizeUtils.convert(markdownView.y) + topPadding + dpToPx(46f) + bottomPadding
        AppLogger.log(
            "viewTreeObserver scorllWorkFlowIndexFragment: " +
                "markdownView.height: ${markdownView.height} " +
                "markdownView.y: ${markdownView.y} " +
                "dy: $dy " +
                "scrollIndex:$scrollIndex"
        )
        val ntdScroll = activity.mBinding.ntdScroll
        // The float sum is truncated by toInt before it becomes the scrollY end value.
        activity.animator = ObjectAnimator.ofInt(ntdScroll, "scrollY", scrollIndex.toInt())
        activity.animator.apply {
            duration = 100L
            interpolator = this@IndexScrollListener.interpolator
            start()
        }
        // Without this removal the same scroll would start again on every later layout pass of
        // that observer.
        listenerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
