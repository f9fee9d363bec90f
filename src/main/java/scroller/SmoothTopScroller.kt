package scroller

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * Smoothly scrolls its target item to the top of the list, [offset] px below it; [msPerInch] sets the
 * speed (0 keeps the platform speed).
 */
class SmoothTopScroller(context: Context, private val offset: Int = 0, private val msPerInch: Int = 0) :
    LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference() = SNAP_TO_START
    override fun getHorizontalSnapPreference() = SNAP_TO_START

    override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int) =
        super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference) + offset

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float =
        if (msPerInch > 0) msPerInch.toFloat() / displayMetrics.densityDpi else super.calculateSpeedPerPixel(displayMetrics)
}
