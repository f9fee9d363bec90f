/*
 * Handles one scroll step, collapsing to the title bar or reopening the search layouts.
 */
package com.dalrarix.main.ui.activity

import logging.AppLogger

class SearchResultActivityY(
    private val dy: Int,
    private val scrollY: Int,
    private val activity: SearchResultActivity
) {
    fun run() {
        // E.g. dy 10 at scrollY 300 with auto-scroll on collapses; turning auto-scroll off stops
        // repeats until reset.
        if (dy > 8 && scrollY > 200 && activity.autoScrollEnabled) { // 向下滑动
            activity.toggleLayouts(false)
            activity.autoScrollEnabled = false
            AppLogger.log("collapsingListener showTitle")
        } else if (scrollY == 0 && !activity.autoScrollEnabled && dy > -400) {
            activity.autoScrollEnabled = true
            activity.toggleLayouts(true)
            AppLogger.log("collapsingListener showSearch")
        }
        // Stored on every call, toggled or not.
        activity.lastScrollY = scrollY
    }
}
