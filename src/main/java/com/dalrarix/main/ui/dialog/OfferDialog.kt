package com.dalrarix.main.ui.dialog

import androidx.fragment.app.FragmentActivity
import com.dalrarix.common.dialog.ListDialog
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.network.params.DEFAULT_JOBS

/** Picking the position an interview is for, from the interview config's jobs; onSelect gets its label. */
@Suppress("FunctionName")
fun OfferDialog(activity: FragmentActivity, onSelect: (String) -> Unit): ListDialog {
    val jobs = ViewModelLocator.get(AppViewModel::class.java).interviewConfigFlow.value.interviewJob
        .takeUnless { it.isNullOrEmpty() } ?: DEFAULT_JOBS
    return ListDialog(activity, jobs.map { it.label }, jobs.indexOfFirst { it.default }) { onSelect(jobs[it].label) }
}
