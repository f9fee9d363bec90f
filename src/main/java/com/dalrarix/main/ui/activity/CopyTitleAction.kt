/*
 * Sends a copied message's title, wrapped by QuoteUtils, as a new query, at most once until
 * isCheckSuccess is reset.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.network.bean.SearchMessage

/**
 * 复制标题的 Action
 */
class CopyTitleAction(private val activity: SearchChatActivity, private val copyItem: SearchMessage) : Function0<Unit> {
    override operator fun invoke() {
        // The flag is set only after sendQuery returns.
        if (activity.isCheckSuccess) return
        activity.sendQuery(QuoteUtils.getQuestionText(copyItem.title))
        activity.isCheckSuccess = true
    }
}
