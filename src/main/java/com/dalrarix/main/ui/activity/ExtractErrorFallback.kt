/*
 * Gives the fixed fallback message used when character extraction returns no error text.
 */
package com.dalrarix.main.ui.activity

object ExtractErrorFallback : () -> String {
    override fun invoke(): String = "提取失败，请稍后再试"
}
