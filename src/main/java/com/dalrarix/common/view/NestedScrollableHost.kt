package com.dalrarix.common.view

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs
import kotlin.math.sign

/**
 * Layout to wrap a scrollable component inside a ViewPager2, for pages of ViewPager2 that have
 * nested scrollable elements scrolling in the same direction as ViewPager2. The scrollable
 * element needs to be the immediate and only child of this host layout.
 */
class NestedScrollableHost : FrameLayout {

    constructor(context: Context) : super(context)

    /**
     * The slop is in pixels and already scaled for screen density.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private var startX = 0f
    private var startY = 0f

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {

        val parentViewPager = this.parentViewPager
        // Without a ViewPager2 ancestor there is nothing to coordinate, so default handling
        // applies.
        val orientation = parentViewPager?.orientation ?: return super.onInterceptTouchEvent(ev)

        // Check if this ScrollableHost can be scrolled in either direction. If it cannot, there is
        // no point in intercepting the touch event. If it can be scrolled, we must disallow any
        // parent(s) from intercepting touch events until we have determined if the user is trying to
        // scroll this host, or the parent.
        val canScrollEitherWay = canScroll(-1f, orientation) || canScroll(1f, orientation)

        if (canScrollEitherWay) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    startX = ev.x
                    startY = ev.y
                    parent.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = ev.x - startX
                    val dy = ev.y - startY
                    val isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL

                    // Movement along the pager axis is halved, which favours the cross axis. With
                    // a horizontal pager, dx = 30 and dy = 20 become 15 versus 20, so the gesture
                    // counts as vertical.
                    val scaledDx = abs(dx) * if (isVpHorizontal) .5f else 1f
                    val scaledDy = abs(dy) * if (isVpHorizontal) 1f else .5f

                    // Nothing is decided until the weighted movement passes the touch slop.
                    if (scaledDx > touchSlop || scaledDy > touchSlop) {
                        // A gesture mostly across the pager axis is handed back to the parents.
                        if (isVpHorizontal == (scaledDy > scaledDx)) {
                            parent.requestDisallowInterceptTouchEvent(false)
                        } else {
                            // Along the pager axis, the host keeps the gesture only while the
                            // child can still scroll that way. Otherwise the pager pages.
                            if (canScroll(if (isVpHorizontal) dx else dy, orientation)) {
                                parent.requestDisallowInterceptTouchEvent(true)
                            } else {
                                parent.requestDisallowInterceptTouchEvent(false)
                            }
                        }
                    }
                }
            }
        }

        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Checks if the underlying scrollable [child] can be scrolled in the given [direction] and
     * [orientation]. If no [child] is present, false is returned, as a child that doesn't exist
     * cannot be scrolled.
     */
    private fun canScroll(direction: Float, orientation: Int) = (-direction.sign.toInt()).let {
        when (orientation) {
            ViewPager2.ORIENTATION_HORIZONTAL -> child?.canScrollHorizontally(it)
            ViewPager2.ORIENTATION_VERTICAL -> child?.canScrollVertically(it)
            else -> throw IllegalArgumentException()
        }
    } ?: false

    /**
     * [child] is the scrollable component inside of [NestedScrollableHost]. It is the first and only
     * direct child of NestedScrollableHost.
     */
    private val child: View?
        get() = takeIf { childCount > 0 }?.getChildAt(0)

    /**
     * [parentViewPager] is the first ancestor of type [ViewPager2] in the [View] tree, or null if
     * no ancestor of type [ViewPager2] exists.
     */
    private val parentViewPager: ViewPager2?
        get() {
            // This walks up through ancestors of any depth, not just the direct parent.
            var v: View? = parent as? View
            while (v != null && v !is ViewPager2) {
                v = v.parent as? View
            }
            return v as? ViewPager2
        }
}
