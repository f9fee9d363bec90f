/*
 * Maps a Permission to its canViewKnowledgeList flag, for use as a predicate.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.Permission

object CanViewKnowledgeListChecker : (Permission) -> Boolean {
    override fun invoke(it: Permission): Boolean = it.canViewKnowledgeList
}
