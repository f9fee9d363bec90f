package com.dalrarix.main.ui.activity

/**
 * Shared do-nothing callback for APIs that require a () -> Unit.
 */
object NoopAction : () -> Unit {
            override fun invoke() {}
        }
