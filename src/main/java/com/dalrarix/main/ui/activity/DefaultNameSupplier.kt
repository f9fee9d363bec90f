/*
 * Supplier that returns the same fixed default name on every call.
 */
package com.dalrarix.main.ui.activity

/**
 * 返回默认名称的 Supplier
 */
internal object DefaultNameSupplier : () -> String {

    override fun invoke(): String {
        return "本岛岛主"
    }
}
