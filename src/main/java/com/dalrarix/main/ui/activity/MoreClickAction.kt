/*
 * Callback that simulates a tap on the activity's more button, reusing that button's click
 * handling.
 */
package com.dalrarix.main.ui.activity

internal class MoreClickAction(private val activity: MetaPdfActivity) : () -> Unit {
    override fun invoke() {
        clickMoreButton()
    }

    private fun clickMoreButton() {
        activity.mBinding.ivMore.performClick()
    }
}
