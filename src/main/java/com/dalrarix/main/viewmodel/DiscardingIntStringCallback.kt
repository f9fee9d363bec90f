/*
 * Implements a two-argument callback that ignores its nullable code and message.
 */
package com.dalrarix.main.viewmodel

object DiscardingIntStringCallback : (Int?, String?) -> Unit {
    override fun invoke(
        code: Int?,
        message: String?,
    ) {}
}
