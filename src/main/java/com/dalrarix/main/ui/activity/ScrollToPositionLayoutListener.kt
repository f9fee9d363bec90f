/*
 * A one-shot layout listener that smoothly scrolls the activity's ntdScroll container down to a
 * child of a RecyclerView. After layout it takes that child's top, adds titleHeight and 96 dp,
 * animates scrollY there over 500 ms with the given interpolator, and then unregisters itself. The
 * animator is kept in the activity's scrollAnimator.
 */
package com.dalrarix.main.ui.activity

import android.animation.ObjectAnimator
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.framework.utils.DimenUtils
import logging.AppLogger

class ScrollToPositionLayoutListener(
    private val recyclerView: RecyclerView,
    private val position: Int,
    private val titleHeight: Int,
    private val activity: SearchResultActivity,
    private val interpolator: DecelerateInterpolator
) : ViewTreeObserver.OnGlobalLayoutListener
{
    override fun onGlobalLayout() {
        // position is read as an index among the RecyclerView's currently attached children. For
        // example, a child top of 300, a title of 100 and 96 dp as 288 give 688.
        var scrollY = (position.let { recyclerView.getChildAt(it).top } + titleHeight + DimenUtils.dp2px(96)).toInt()
        AppLogger.logI("viewTreeObserver scorllPeopleIndexFragment: scrollY: $scrollY tvTitleHeight:$titleHeight")

        // Only a single target value is given, so the animation starts from the container's
        // current scrollY.
        activity.scrollAnimator = ObjectAnimator.ofInt(
            activity.mBinding.ntdScroll,
            "scrollY",
            scrollY
        )

        // 设置动画时长和插值器
        activity.scrollAnimator.setDuration(500)
        activity.scrollAnimator.setInterpolator(interpolator)

        // 启动动画
        activity.scrollAnimator.start()
        // Unregistering after the first layout stops later layouts from starting the scroll again.
        recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
