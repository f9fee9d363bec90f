/*
 * A (Boolean) -> Unit callback that ignores its argument and does nothing.
 */
package com.dalrarix.main.ui.fragment

private object IgnoreBooleanConsumer : (Boolean) -> Unit {
    override fun invoke(v: Boolean) {}
}
