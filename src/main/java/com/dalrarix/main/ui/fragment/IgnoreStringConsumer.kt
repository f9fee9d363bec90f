/*
 * A (String) -> Unit callback that drops the given string and does nothing.
 */
package com.dalrarix.main.ui.fragment

private object IgnoreStringConsumer : (String) -> Unit {
    override fun invoke(v: String) {}
}
