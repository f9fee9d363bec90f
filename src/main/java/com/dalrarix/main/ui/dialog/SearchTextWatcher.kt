/*
 * Only afterTextChanged does any work: each edit cancels the previous search job and starts a new
 * editTextChangeCoroutine, so only the latest text is processed.
 */
package com.dalrarix.main.ui.dialog

import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.lifecycleScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SearchTextWatcher(
    private val jobRef: Ref.ObjectRef<Job?>,
    private val outer: SendSearchDialog,
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
    override fun afterTextChanged(s: Editable?) {
        // 取消上一次尚未完成的任务后重新启动
        jobRef.element?.cancel()
        // The job is launched in the activity's lifecycle scope, so it ends with the activity. The
        // stored job lets the next edit cancel it.
        jobRef.element = outer.activity.lifecycleScope.launch {
            editTextChangeCoroutine(outer)
        }
    }
}
