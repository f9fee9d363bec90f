package com.dalrarix.main.ui.activity

/**
 * 空操作 Action 类
 */
object EmptyAction : Function0<Unit> {
    /**
     * Invoking this does nothing. It fills a slot that needs a () -> Unit.
     */
    override operator fun invoke() {
        // Do nothing
    }
}
