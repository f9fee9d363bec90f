/*
 * Records each collected result into the shared reference. On success it writes the value, with
 * the literal text null mapped to zip; on failure it writes the fallback s.
 */
package com.dalrarix.main.ui.activity

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class StringResultCollector(private val ref: Ref.ObjectRef<String>, val s: String) : FlowCollector<Result<String>> {
    override suspend fun emit(value: Result<String>) {
        if (value.isSuccess) {
            val v = value.getOrThrow()
            ref.element = if (v == "null") "zip" else v
        }
        value.exceptionOrNull()?.let {
            ref.element = s
        }
    }
}
