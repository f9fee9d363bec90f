/*
 * Wraps the activity's conditional PPT player bar display as a no-argument callback.
 */
package com.dalrarix.main.ui.activity

/**
 * 按需显示 PPT 播放条。
 */
internal class PptBarFunction(
    private val activity: SearchResultActivity,
) : () -> Unit {

    override fun invoke() {
        activity.showPptPlayerBarIfNeeded()
    }
}
