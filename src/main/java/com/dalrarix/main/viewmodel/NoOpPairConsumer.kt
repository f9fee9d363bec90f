/*
 * Callback taking a nullable code and message that ignores both.
 */
package com.dalrarix.main.viewmodel

internal object NoOpPairConsumer :
    kotlin.jvm.functions.Function2<Int?, String?, Unit> {
    override fun invoke(code: Int?, message: String?) {}
}
