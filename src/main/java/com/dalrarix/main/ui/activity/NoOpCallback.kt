/*
 * Zero-argument callback that does nothing when invoked.
 */
package com.dalrarix.main.ui.activity

private object NoOpCallback : () -> Unit {
    override fun invoke() = Unit
}
