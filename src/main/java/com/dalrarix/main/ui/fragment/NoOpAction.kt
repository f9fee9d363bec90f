/*
 * A shared, stateless no-argument callback that can be passed wherever an action is optional.
 */
package com.dalrarix.main.ui.fragment

/** 无操作 */
private object NoOpAction : () -> Unit {
    override fun invoke() {}
}
