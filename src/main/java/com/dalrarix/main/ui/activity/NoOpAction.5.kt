package com.dalrarix.main.ui.activity

/**
 * 空操作 Action.
 */
internal object NoOpAction : () -> Unit {

    /**
     * Used where a callback is required but no action is wanted.
     */
    override fun invoke() {
        // no-op
    }
}
