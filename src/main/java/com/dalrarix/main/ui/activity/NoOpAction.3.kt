package com.dalrarix.main.ui.activity

/**
 * Stands in where a callback is required but nothing should happen.
 */
private object NoOpAction : () -> Unit {
    override fun invoke(): Unit = Unit
}
