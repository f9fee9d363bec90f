package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.Permission

// 权限检查器类
internal object CanViewKnowledgeListChecker : (Permission) -> Boolean {
    /**
     * Returns the knowledge-list flag unchanged, so it can be passed as a predicate.
     */
    override fun invoke(it: Permission) = it.canViewKnowledgeList
}
