/*
 * Login-guarded version of the type-0 export, with the same shape as the markdown login action.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.main.ui.activity.ExportFileActivity

class ExportPdfLoginAction(
    private val fragment: SearchInfoFragment
) : Function0<Unit> {

    override fun invoke() {
        // The logged-in branch repeats ExportPdfAction, so the two must be kept in step.
        if (LoginServiceProvider.isLogin()) {
            var summaries = fragment.searchViewModel.markdownContent
            MmkvStore.instance.put("md", summaries)
            ExportFileActivity.start(
                fragment.requireActivity(),
                "",
                title = fragment.searchViewModel.question,
                type = 0
            )
        } else {
            // Hands the unguarded PDF action to requireLogin, so this login check is not run again
            // through it.
            fragment.requireLogin(ExportPdfAction(fragment))
        }
    }
}
