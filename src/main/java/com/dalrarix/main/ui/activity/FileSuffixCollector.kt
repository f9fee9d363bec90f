/*
 * Collector that copies each successful suffix result into the shared holder and ignores failures,
 * so the last success wins.
 */
package com.dalrarix.main.ui.activity

import kotlin.jvm.internal.Ref

internal class FileSuffixCollector(private val holder: Ref.ObjectRef<String>) : kotlinx.coroutines.flow.FlowCollector<Result<String>> {
    override suspend fun emit(value: Result<String>) {
        if (value.isSuccess) {
            holder.element = value.getOrThrow()
        }
    }
}
