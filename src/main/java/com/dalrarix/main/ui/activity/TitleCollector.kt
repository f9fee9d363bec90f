/*
 * Writes each emitted string into the activity's title view; ?. skips the write when tvTitle is
 * null.
 */
package com.dalrarix.main.ui.activity

import kotlinx.coroutines.flow.FlowCollector

class TitleCollector(
    private val activity: GeneratePptActivity
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        setTitle(value)
    }

    private fun setTitle(text: String) {
        activity.mBinding.tvTitle?.text = text
    }
}
