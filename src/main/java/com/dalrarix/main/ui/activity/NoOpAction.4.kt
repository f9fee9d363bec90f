package com.dalrarix.main.ui.activity

/**
 * Does nothing; usable wherever a non-null action is required.
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
