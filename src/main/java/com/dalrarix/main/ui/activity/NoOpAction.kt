/*
 * Shared callback that does nothing, for places that require a non-null action.
 */
package com.dalrarix.main.ui.activity

internal object NoOpAction : () -> Unit {
    override fun invoke() {
        // no-op
    }
}

