/*
 * Predicate for permissions: non-trial ones always pass, and trial ones pass only if the flag
 * chosen by realPos is set.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.Permission

// 试用权限过滤器
internal class TrialPermissionFilter(
    private val realPos: Int
) : (Permission) -> Boolean {
    /**
     * Example: with realPos 2, a trial permission without canViewComment fails; any unlisted
     * realPos, such as 0, checks canViewArticle.
     */
    override fun invoke(it: Permission): Boolean = when (realPos) {
        1 -> !it.trial || it.trialCanViewKnowledgeList
        2 -> !it.trial || it.canViewComment
        3 -> !it.trial || it.trialCanViewKnowledgeList
        else -> !it.trial || it.canViewArticle
    }
}
