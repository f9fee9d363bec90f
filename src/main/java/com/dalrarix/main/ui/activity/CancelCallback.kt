/*
 * Wraps a no-argument lambda so that invoking this object runs it.
 */
package com.dalrarix.main.ui.activity

/**
 * 调用捕获的 [onCancel]。
 */
class CancelCallback(private val onCancel: () -> Unit) : () -> Unit {
    override fun invoke() {
        onCancel.invoke()
    }
}
