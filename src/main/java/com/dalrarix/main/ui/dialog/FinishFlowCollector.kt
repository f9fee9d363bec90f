/*
 * Closes the dialog builder on any emission and ignores the emitted string itself.
 */
package com.dalrarix.main.ui.dialog

import com.dalrarix.framework.base.BaseDialogBuilder
import kotlinx.coroutines.flow.FlowCollector

internal class FinishFlowCollector(private val builder: BaseDialogBuilder) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        builder.close()
    }
}
