/*
 * File-private predicate giving the same result as CanViewKnowledgeListChecker: the Permission's
 * canViewKnowledgeList flag.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.Permission

private object CanViewKnowledgeListPredicate : (Permission) -> Boolean {
    override fun invoke(permission: Permission): Boolean = permission.canViewKnowledgeList
}
