/*
 * Wraps finishing the given activity as a no-argument function that can be passed as a callback.
 */
package com.dalrarix.main.ui.activity

import androidx.fragment.app.FragmentActivity

/**
 * 关闭页面。
 */
internal class FinishAction(
    private val activity: FragmentActivity,
) : () -> Unit {

    override fun invoke() {
        activity.finish()
    }
}
