/*
 * Login-guarded version of the type-1 export: a logged-in user exports straight away, and anyone
 * else goes through requireLogin.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.main.ui.activity.ExportFileActivity

class ExportMarkdownLoginAction(
    private val fragment: SearchInfoFragment
) : Function0<Unit> {

    override fun invoke() {
        // The logged-in branch repeats ExportMarkdownAction line for line, so a change to one
        // should be made in both.
        if (LoginServiceProvider.isLogin()) {
            var summaries = fragment.searchViewModel.markdownContent
            MmkvStore.instance.put("md", summaries)
            ExportFileActivity.start(
                fragment.requireActivity(),
                "",
                title = fragment.searchViewModel.question,
                type = 1
            )
        } else {
            // requireLogin receives the unguarded ExportMarkdownAction, so the login check is not
            // made again through this class.
            fragment.requireLogin(ExportMarkdownAction(fragment))
        }
    }
}
