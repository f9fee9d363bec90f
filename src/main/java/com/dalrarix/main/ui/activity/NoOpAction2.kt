/*
 * Zero-argument function object whose invocation does nothing, usable wherever a callback is
 * required.
 */
package com.dalrarix.main.ui.activity

object NoOpAction2 : () -> Unit {
    override operator fun invoke() {
        // No-op
    }
}
