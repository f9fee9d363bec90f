package com.dalrarix.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.drawerlayout.widget.DrawerLayout

/**
 * The search chat's drawer. While the drawer is locked closed, touches go to the content even near
 * the edge (so the page's own horizontal gestures work); the pointer-index error DrawerLayout can
 * throw on multi-touch is swallowed.
 */
class CustomDrawerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : DrawerLayout(context, attrs, defStyleAttr) {

    private var edgeSwipeEnabled = true

    /** Off: a swipe from the edge does not pull the drawer out (an open drawer still handles touches). */
    fun setEdgeSwipeEnabled(enabled: Boolean) { edgeSwipeEnabled = enabled }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!edgeSwipeEnabled && !isDrawerOpen(androidx.core.view.GravityCompat.START)) return false
        if (getDrawerLockMode(androidx.core.view.GravityCompat.START) == LOCK_MODE_LOCKED_CLOSED && !isDrawerOpen(androidx.core.view.GravityCompat.START)) {
            return false
        }
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // DrawerLayout insists on EXACTLY; wrap_content parents get the size they offer.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY),
        )
    }
}
