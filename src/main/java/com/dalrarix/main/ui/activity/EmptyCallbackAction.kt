package com.dalrarix.main.ui.activity

/**
 * 空回调 Action 类
 */
object EmptyCallbackAction : Function0<Unit> {
    /**
     * Invoking this does nothing. It fills a slot that needs a () -> Unit.
     */
    override operator fun invoke() {
        // Do nothing
    }
}
