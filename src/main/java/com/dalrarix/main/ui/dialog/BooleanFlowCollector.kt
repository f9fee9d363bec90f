package com.dalrarix.main.ui.dialog

import kotlinx.coroutines.flow.FlowCollector

/** On true, notifies callback(1) and dismisses the dialog. */
internal class BooleanFlowCollector(
    private val owner: GeneratePptInfoDialog,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // False emissions are ignored; only true reports 1 and closes the dialog.
        if (value) {
            owner.callback?.invoke(1)
            owner.dismissDialog()
        }
    }
}
