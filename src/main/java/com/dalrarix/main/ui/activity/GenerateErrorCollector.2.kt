/*
 * Forwards each emitted generation error, unchanged, to the activity's onGenerateError.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.GenerateError
import kotlinx.coroutines.flow.FlowCollector

internal class GenerateErrorCollector(val activity: SearchPptActivity) : FlowCollector<GenerateError> {
    override suspend fun emit(value: GenerateError) {
        activity.onGenerateError(value)
    }
}
