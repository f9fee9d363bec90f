/*
 * Click handler that opens a web page in CommonWebViewActivity. Members and non-members get
 * different pages, each passed with an empty third argument.
 */
package com.dalrarix.main.ui.activity

import android.view.View

private class MembershipLinkClickListener(
    private val isMember: Boolean,
    private val act: TopicChatActivity
) : (View) -> Unit {
    override fun invoke(view: View) {
        when {
            isMember -> CommonWebViewActivity.startActivity2(
                act,
                "https://search.example/h5-search-credit-charge?client=android",
                ""
            )

            else -> CommonWebViewActivity.startActivity2(
                act,
                "https://search.example/h5-membership?client=android",
                ""
            )
        }
    }
}
