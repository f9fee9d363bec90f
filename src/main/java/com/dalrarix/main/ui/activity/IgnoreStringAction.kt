/*
 * Callback that accepts a string and does nothing with it.
 */
package com.dalrarix.main.ui.activity

private object IgnoreStringAction : (String) -> Unit {
    override fun invoke(text: String) = Unit
}
