/*
 * Predicate for hasFilePermission that passes when the Permission allows viewing the knowledge
 * list.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.Permission

object KnowledgeListPermission : (Permission) -> Boolean {
    override fun invoke(it: Permission): Boolean = it.canViewKnowledgeList
}
